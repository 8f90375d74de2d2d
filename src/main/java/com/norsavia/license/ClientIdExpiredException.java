/*
 * Thrown by LicenseChecker.checkLicense when the license reports an expired client ID.
 */
package com.norsavia.license;

public class ClientIdExpiredException extends LicenseViolationException {
    public ClientIdExpiredException() {
        super("License client ID expired");
    }
}
