package norsavia.core;

/**
 * What a Wi-Fi check found, as the statistics packet reads it.
 */
public interface WifiCheckResult {
    /**
     * Returns the online scan result, or null when there is none.
     */
    OnlineScanResult getOnlineScanResult();

    /**
     * Returns the device code.
     */
    int getDeviceCode();

    /**
     * StatPacketTest's result answers true here.
     */
    boolean 論太過不及等反常脈象();
}
