package com.norsavia.wifi.reputation;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

/**
 * Listener to receive Wi-Fi state changes.
 */
public interface WifiStateListener {
    /**
     * Called when the Wi-Fi state changes.
     */
    void onWifiStateChanged(NetworkInfo.State wifiState, WifiInfo networkInfo);
}
