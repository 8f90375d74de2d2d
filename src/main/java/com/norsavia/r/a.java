package com.norsavia.r;

import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseViolationException;

import norsavia.core.RootChecker;

/**
 * Root detection.
 */
public final class a {
    private static final a INSTANCE = new a();

    private a() {
    }

    public static a b() {
        return INSTANCE;
    }

    /**
     * @return whether the device is rooted
     */
    public boolean a() throws LicenseViolationException {
        LicenseChecker.checkLicense();
        return new RootChecker().check(true);
    }
}
