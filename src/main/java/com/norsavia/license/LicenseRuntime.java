/*
 * Tells whether updates are disabled; this always answers false.
 */
package com.norsavia.license;

public final class LicenseRuntime {
    private LicenseRuntime() {
    }

    public static boolean isUpdateDisabled() {
        return false;
    }
}
