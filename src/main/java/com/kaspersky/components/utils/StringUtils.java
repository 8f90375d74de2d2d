/*
 * True for null or a zero-length string; whitespace counts as content.
 */
package com.kaspersky.components.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
