package com.norsavia.license;

public final class BuildConfig {

    public static final String EMPTY_KEY = "";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
