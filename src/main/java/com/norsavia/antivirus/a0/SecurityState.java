/*
 * Verdict of the settings check: Safe only when no unsafe bit is set.
 */
package com.norsavia.antivirus.a0;

public enum SecurityState {
    Safe,
    Unsafe
}
