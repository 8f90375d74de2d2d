package com.norsavia.wifi.reputation;

/**
 * Info for a Wi-Fi network.
 * @see WifiChecker#checkWifi()
 */
public interface WifiReputation {
    /**
     * Returns the BSSID.
     */
    String getBssid();

    /**
     * Returns the state of the reputation cloud.
     */
    CloudState getCloudState();

    /**
     * Returns the verdict: safe, unsafe or unknown.
     */
    Verdict getVerdict();
}
