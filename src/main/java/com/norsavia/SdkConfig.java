package com.norsavia;

import com.norsavia.license.LicensingScheme;

/**
 * Build-time settings of the SDK.
 */
public final class SdkConfig {
    /**
     * One shared instance, and every value is fixed in this build.
     */
    private static final SdkConfig CONFIG = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getConfig() {
        return CONFIG;
    }

    public int getTimeoutHours() {
        // In hours, so 72 is three days.
        return 72;
    }

    public int getVersion() {
        return 1;
    }

    public int getBuildNumber() {
        return 1;
    }

    public String getAppId() {
        return "";
    }

    public String getAppName() {
        return "";
    }

    /**
     * No licensing scheme is set, so licences are not per user.
     */
    public LicensingScheme getLicensingScheme() {
        return null;
    }

    public long getStartTime() {
        return 24;
    }

    public String getSuffix() {
        return "";
    }
}
