package com.norsavia.internal.wifi;

/**
 * Status bits of the VPN client, as the native side reads them.
 */
public enum VpnClientStatus {
    /**
     * The native side reads these values, so they must not be renumbered.
     */
    VpnClientUnavailable(1);

    public final int nativeValue;

    VpnClientStatus(final int nativeValue) {
        this.nativeValue = nativeValue;
    }
}
