/*
 * Builds the licence record from a fixed state that reports no licence: invalid, feature disabled,
 * no type, every time unset, and zero device and client limits.
 */
package norsavia.core;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseState;
import com.norsavia.license.LicenseType;

/**
 * Loads the licence record. No licence is stored here, so the record is the "no licence" one.
 */
public final class LicenseFactory {
    /**
     * One shared anonymous state. Every flag is false, so it never reads as trial, blocked,
     * offline, subscribed or revoked either.
     */
    private static final LicenseState NO_LICENSE = new LicenseState() {
        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public boolean isFeatureEnabled() {
            return false;
        }

        @Override
        public LicenseType getLicenseType() {
            // No type at all, so callers must handle null.
            return null;
        }

        @Override
        public long getStartTime() {
            return UNSET_VALUE;
        }

        @Override
        public long getExpireTime() {
            return UNSET_VALUE;
        }

        @Override
        public long getGraceTime() {
            return UNSET_VALUE;
        }

        @Override
        public long getRemainingTime() {
            return UNSET_VALUE;
        }

        @Override
        public int getMaxDevices() {
            return 0;
        }

        @Override
        public int getMaxClients() {
            return 0;
        }

        @Override
        public boolean isTrial() {
            return false;
        }

        @Override
        public boolean isBlocked() {
            return false;
        }

        @Override
        public boolean isOffline() {
            return false;
        }

        @Override
        public boolean isSubscribed() {
            return false;
        }

        @Override
        public boolean isRevoked() {
            return false;
        }
    };

    private LicenseFactory() {
    }

    /**
     * Settings and environment are ignored. Every call returns a new record over the same state,
     * expiring at UNSET_VALUE with no update required.
     */
    public static LicenseRecord load(LicenseSettings settings, Environment2 environment) {
        return new LicenseRecord(NO_LICENSE, LicenseState.UNSET_VALUE, false);
    }
}
