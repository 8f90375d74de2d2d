/*
 * Packet data for the reputation cloud, kept in fixed-size typed arrays. Package code reads them
 * through the get…Data accessors, which return the arrays themselves, so writes through them
 * change the packet. The constructor fills only the string array, with the connected network's
 * BSSID and SSID plus the capabilities of a matching scan result. The other arrays keep their
 * default false, zero and empty values.
 */
package com.norsavia.wifi.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.io.Serializable;
import java.util.List;

import norsavia.core.WifiCheckResult;

/**
 * Packet sent to the reputation cloud as typed arrays of values.
 */
public abstract class BasePacket implements Serializable {
    protected final boolean[] mBoolFields = new boolean[3];
    protected final int[] mIntFields = new int[12];
    protected final long[] mLongFields = new long[2];
    /**
     * BSSID, SSID and the capabilities of the network's scan result (null when it is not among them).
     */
    protected final String[] mStringFields = new String[3];
    /**
     * The outer array has length zero, so getByteData always returns an empty array.
     */
    protected final byte[][] mByteFields = new byte[0][];

    BasePacket() {
    }

    BasePacket(final WifiCheckResult result, final List<ScanResult> scanResults, final WifiInfo wifiInfo) {
        mStringFields[0] = wifiInfo.getBSSID();
        mStringFields[1] = wifiInfo.getSSID();
        // Checks every scan result; if several share the BSSID, the last match's capabilities win.
        for (final ScanResult scanResult : scanResults) {
            if (scanResult.BSSID.equals(mStringFields[0])) {
                mStringFields[2] = scanResult.capabilities;
            }
        }
    }

    public final String getBssid() {
        return mStringFields[0];
    }

    public final String getSsid() {
        return mStringFields[1];
    }

    final boolean[] getBooleanData() {
        return mBoolFields;
    }

    final int[] getIntData() {
        return mIntFields;
    }

    final long[] getLongData() {
        return mLongFields;
    }

    final String[] getStringData() {
        return mStringFields;
    }

    final byte[][] getByteData() {
        return mByteFields;
    }
}
