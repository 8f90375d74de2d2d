package com.norsavia.wifi.reputation;

/**
 * Indicates whether or not the reputation cloud service is available.
 */
public enum CloudState {
    /**
     * Reputation cloud service is available.
     */
    Available,

    /**
     * Reputation cloud service is not available.
     */
    NotAvailable,
}
