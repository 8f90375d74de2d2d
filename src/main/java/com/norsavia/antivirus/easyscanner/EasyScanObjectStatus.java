/*
 * Outcome of one scanned object, reported to the easy scanner listener's onObjectEnd.
 */
package com.norsavia.antivirus.easyscanner;

public enum EasyScanObjectStatus {
    Ok,
    AccessDenied,
    Canceled,
    Skipped,
    UnknownError,
    WriteError
}
