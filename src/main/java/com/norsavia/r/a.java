package com.norsavia.r;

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
     * @throws LicenseViolationException from the root checker's licence check
     */
    public boolean a() throws LicenseViolationException {
        return new RootChecker().check(true);
    }
}
