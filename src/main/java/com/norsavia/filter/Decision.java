/*
 * Outcome that Filter and NameFilter methods return: allow, block or default.
 */
package com.norsavia.filter;

public enum Decision {
    Allow,
    Block,
    Default
}
