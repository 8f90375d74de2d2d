/*
 * Static license gate: checkLicense throws on failure, and isLicenseValid returns the same outcome
 * as a boolean.
 */
package com.norsavia.license;

public final class LicenseChecker {

    private LicenseChecker() {
    }

    public static void checkLicense() throws LicenseViolationException {
        final LicenseBase license = LicenseProvider.getLicense();

        if (license == null) {
            throw new LicenseViolationException();
        } else if (license.isClientIdExpired()) {
            throw new ClientIdExpiredException();
        } else if (license.isValid() == false) {
            throw new LicenseViolationException();
        }
    }

    public static boolean isLicenseValid() {
        final LicenseBase license = LicenseProvider.getLicense();

        return license != null && !license.isClientIdExpired() && license.isValid();
    }
}
