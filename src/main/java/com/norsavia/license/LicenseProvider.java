/*
 * Holds the published licence in a volatile static, so every thread sees the latest value set.
 */
package com.norsavia.license;

public final class LicenseProvider {
    private static volatile LicenseBase license;

    private LicenseProvider() {
    }

    public static LicenseBase getLicense() {
        return license;
    }

    public static void setLicense(LicenseBase value) {
        license = value;
    }
}
