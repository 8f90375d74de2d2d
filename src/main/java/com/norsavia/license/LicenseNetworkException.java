/*
 * License error for network failures, with the default message "License network".
 */
package com.norsavia.license;

public class LicenseNetworkException extends LicenseException {
    public LicenseNetworkException() {
        super("License network");
    }

    public LicenseNetworkException(String val) {
        super(val);
    }
}
