package com.norsavia.license;

/**
 * Hidden strings are not decoded: each is returned as given.
 */
public final class ResourceStrings {
    private ResourceStrings() {
    }

    public static String getString(String s) {
        return s;
    }
}
