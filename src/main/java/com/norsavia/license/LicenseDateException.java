/*
 * License error for date or time problems, with the default message "License datetime".
 */
package com.norsavia.license;

public class LicenseDateException extends LicenseException {
    public LicenseDateException() {
        super("License datetime");
    }

    public LicenseDateException(String val) {
        super(val);
    }
}
