/*
 * Mutable license record, with a default built from SdkConfig values and shallow copies made
 * through clone or copy.
 */
package com.norsavia.license;

public final class LicenseData implements Cloneable {
    public String licenseKey;
    public String clientId;
    public int count;
    public int flags;

    public LicenseData() {
    }

    public LicenseData(String licenseKey, int count, int flags) {
        this.licenseKey = licenseKey;
        this.count = count;
        this.flags = flags;
    }

    public static LicenseData createDefault() {
        final int version = LicenseUtils.getVersion();
        final int buildNumber = LicenseUtils.getBuildNumber();
        final String appName = LicenseUtils.getAppName();

        // Maps the app name to licenseKey, the version to count and the build number to flags;
        // clientId stays null.
        return new LicenseData(appName, version, buildNumber);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public LicenseData copy() {
        try {
            return (LicenseData) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached because the class implements Cloneable; it is wrapped in an unchecked
            // exception so that copy declares no checked exception.
            throw new RuntimeException(e);
        }
    }
}
