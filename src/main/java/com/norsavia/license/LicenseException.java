/*
 * Root checked exception that the other license exceptions here extend, with the default message
 * "License".
 */
package com.norsavia.license;

public class LicenseException extends Exception {
    public LicenseException() {
        super("License");
    }

    public LicenseException(String val) {
        super(val);
    }

    public LicenseException(String val, int timeout) {
        super(val);
    }
}
