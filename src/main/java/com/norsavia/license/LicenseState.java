/*
 * Read-only view of a license's validity, type, time window, device and client limits, and status
 * flags.
 */
package com.norsavia.license;

public interface LicenseState {
    /**
     * Both sentinels equal -1, so the two cannot be told apart.
     */
    long UNSET_VALUE = -1;
    long INVALID_VALUE = -1L;

    boolean isValid();

    boolean isFeatureEnabled();

    LicenseType getLicenseType();

    long getStartTime();

    long getExpireTime();

    long getGraceTime();

    long getRemainingTime();

    int getMaxDevices();

    int getMaxClients();

    boolean isTrial();

    boolean isBlocked();

    boolean isOffline();

    boolean isSubscribed();

    boolean isRevoked();
}
