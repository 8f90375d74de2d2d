/*
 * General license failure that checkLicense throws when there is no license or it is not valid;
 * ClientIdExpiredException narrows it.
 */
package com.norsavia.license;

public class LicenseViolationException extends LicenseException {
    public LicenseViolationException() {
        super("License violation");
    }

    public LicenseViolationException(String message) {
        super(message);
    }

    public LicenseViolationException(String message, int timeout) {
        super(message, timeout);
    }
}
