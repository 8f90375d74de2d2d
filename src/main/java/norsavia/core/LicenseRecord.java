package norsavia.core;

import com.norsavia.license.LicenseState;

/**
 * A licence state with the time it expires (milliseconds) and whether it asks for an update.
 */
public class LicenseRecord implements LicenseInfo {
    private final LicenseState state;
    /**
     * In milliseconds; ManagedLicense divides by 1000 to get seconds.
     */
    private final long expirationTime;
    private final boolean updateRequired;

    public LicenseRecord(LicenseState state, long expirationTime, boolean updateRequired) {
        this.state = state;
        this.expirationTime = expirationTime;
        this.updateRequired = updateRequired;
    }

    @Override
    public LicenseState getState() {
        return state;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }
}
