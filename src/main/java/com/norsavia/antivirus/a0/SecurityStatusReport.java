package com.norsavia.antivirus.a0;

/**
 * Result of the device settings check: a bit set of the unsafe settings found.
 */
public final class SecurityStatusReport {
    private final int status;

    /**
     * Package-private, so reports are made within this package.
     */
    SecurityStatusReport(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public SecurityState getState() {
        // Any set bit makes the state Unsafe. 0x5 means USB debugging is on and there is no secure
        // lock screen.
        return status == 0 ? SecurityState.Safe : SecurityState.Unsafe;
    }
}
