package com.norsavia.wifi.reputation;

/**
 * Indicates whether a Wi-Fi network is safe to use or not.
 */
public enum Verdict {
    /**
     * The Wi-Fi network is safe to use.
     */
    Safe,

    /**
     * The Wi-Fi network is not safe to use.
     */
    Unsafe,

    /**
     * The Wi-Fi network in an unknown state.
     */
    Unknown,
}
