package com.norsavia.r;

import com.norsavia.license.LicenseViolationException;

import norsavia.core.RootChecker;

/**
 * Root detection.
 */
public final class RootDetector {
    private static final RootDetector INSTANCE = new RootDetector();

    private RootDetector() {
    }

    public static RootDetector getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the device is rooted
     * @throws LicenseViolationException from the root checker's licence check
     */
    public boolean isRooted() throws LicenseViolationException {
        // A new checker on every call, so nothing is cached and each call checks again.
        return new RootChecker().check(true);
    }
}
