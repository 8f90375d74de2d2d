/*
 * Builds a request from the scan list and the connected network; the base constructor fills in the
 * BSSID, SSID and matching capabilities.
 */
package com.norsavia.wifi.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * Reputation request for the connected Wi-Fi network.
 */
public final class ReputationRequestPacket extends BasePacket {
    public ReputationRequestPacket(final List<ScanResult> scanResults, final WifiInfo connectedNetwork) {
        super(null, scanResults, connectedNetwork);
    }
}
