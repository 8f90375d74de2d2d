/*
 * Static helpers that read build and licensing settings from SdkConfig and derive paths, storage
 * handles and a formatted device ID from an Environment2. Names for files and paths come from
 * ResourceStrings and are joined onto the files or storage directory. formatUuid pads an
 * identifier on the left with zeros to 32 characters, then inserts dashes in an 8-4-4-4-12 layout.
 */
package com.norsavia.license;

import com.kaspersky.components.io.FileStorage;
import com.kaspersky.components.io.Storage;
import com.norsavia.SdkConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class LicenseUtils {
    public static final String TAG = LicenseUtils.class.getSimpleName();
    public static final String KEY_PART_1 = ResourceStrings.getString("");
    public static final String KEY_PART_2 = ResourceStrings.getString("");
    public static final String KEY_PART_3 = ResourceStrings.getString("");
    public static final String KEY_PART_4 = ResourceStrings.getString("");
    private LicenseUtils() {}

    /**
     * Converts the configured hours to milliseconds, so 24 gives 86,400,000; TimeUnit caps the
     * result at Long.MAX_VALUE rather than overflowing.
     */
    public static long getTimeoutMillis() {
        return TimeUnit.HOURS.toMillis(SdkConfig.getConfig().getTimeoutHours());
    }

    public static int getVersion() {
        return SdkConfig.getConfig().getVersion();
    }

    public static int getBuildNumber() {
        return SdkConfig.getConfig().getBuildNumber();
    }

    public static String getAppId() {
        return SdkConfig.getConfig().getAppId();
    }

    public static String getAppName() {
        return SdkConfig.getConfig().getAppName();
    }

    public static String getProfileKey(Environment2 environment) {
        return environment.getProfile();
    }

    public static LicensingScheme getLicensingScheme() {
        return SdkConfig.getConfig().getLicensingScheme();
    }

    public static long getStartTime() {
        return SdkConfig.getConfig().getStartTime();
    }

    /**
     * Keeps the text up to and including the last dot and appends the configured suffix, so
     * "a.b.c" with suffix "x" gives "a.b.x"; with no dot, lastIndexOf returns -1 and the result is
     * the suffix alone.
     */
    private static String replaceLastSegment(String str) {
        return str.substring(0, str.lastIndexOf('.') + 1) + SdkConfig.getConfig().getSuffix();
    }

    public static String getPackagePrefix() {
        return replaceLastSegment(ResourceStrings.getString(""));
    }

    public static String getFilePath(Environment2 environment) {
        return environment.getFilesDir().getAbsolutePath() + File.separatorChar +
                ResourceStrings.getString("");
    }

    public static String getStoragePath(Environment2 environment) {
        return environment.getFilesDir().getAbsolutePath() + File.separatorChar +
                ResourceStrings.getString("");
    }

    public static String formatUuid(String in) {
        // Number of leading zeros needed to reach 32 characters; it is negative when the input is
        // longer, and such input is rejected below.
        final int empty = 32 - in.length();

        if (empty < 0) {
            throw new IllegalArgumentException(ResourceStrings.getString(""));
        }

        final StringBuilder sb = new StringBuilder(36);

        // For example, "abc" gets 29 zeros, so the value stays aligned to the right.
        for (int i = 0; i < empty; i++) {
            sb.append('0');
        }

        sb.append(in);

        // irregular delimiters are following UUID format

        sb.insert(8, '-');
        // Each index includes the dashes already inserted: 13 is 8+4+1, then 18 and 23, which
        // leaves groups of 8, 4, 4, 4 and 12 in 36 characters.
        sb.insert(13, '-');
        sb.insert(18, '-');
        sb.insert(23, '-');

        return sb.toString();
    }

    public static String getProduct(Environment2 environment) {
        return environment.getProductName();
    }

    public static String getFormattedDeviceId(Environment2 environment) {
        // A null device ID throws NullPointerException inside formatUuid, and an ID longer than 32
        // characters throws IllegalArgumentException.
        return formatUuid(environment.getDeviceId());
    }

    /**
     * Allocates a new zero-length array on each call.
     */
    public static char[] emptyCharArray() {
        return new char[]{};
    }

    public static Storage openStore(Environment2 environment) {
        final File file = new File(environment.getStorageDir(),
                ResourceStrings.getString(""));
        return new FileStorage(file);
    }

    public static Storage openLicenseFile(Environment2 environment) {
        final File file = new File(environment.getStorageDir(),
                ResourceStrings.getString(""));
        return new FileStorage(file);
    }
}
