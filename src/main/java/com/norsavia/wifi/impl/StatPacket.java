/*
 * Builds a statistics packet from a Wi-Fi check result by filling fixed slots of the int, long and
 * boolean arrays inherited from BasePacket. The constructor writes the starting values: security
 * Secure, VPN unavailable, the device code, five bitmasks and two counts taken from the online
 * scan result, and a local-time timestamp. Package code then adjusts single slots through the
 * setters. These cover category (int 1), security (int 2), VPN bits (int 4), home network (bool 2)
 * and disconnect time (long 1, written only once).
 */
package com.norsavia.wifi.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.norsavia.internal.wifi.Category;
import com.norsavia.internal.wifi.VpnClientStatus;
import com.norsavia.wifi.reputation.Verdict;

import java.util.BitSet;
import java.util.List;
import java.util.TimeZone;

import norsavia.core.OnlineScanResult;
import norsavia.core.WifiCheckResult;

/**
 * Statistics object.
 */
public final class StatPacket extends BasePacket {
    private static final long serialVersionUID = 1;

    /**
     * Fills no slots itself; the arrays keep whatever BasePacket's no-argument constructor gives
     * them.
     */
    public StatPacket() {
    }

    /**
     * Standard constructor.
     */
    public StatPacket(final WifiCheckResult result,
                      final List<ScanResult> scanResults,
                      final WifiInfo lastConnectedNetwork) {
        super(result, scanResults, lastConnectedNetwork);
        final OnlineScanResult onlineScanResult = result.getOnlineScanResult();

        // Int slot 1 later holds the category ordinal written by setProductBasedCategory.
        mIntFields[0] = 0;
        mIntFields[1] = 0;

        // Security starts as Secure (code 1) and is only changed afterwards by
        // onLocalWifiSafetyChanged or setProductBasedSecurity.
        mIntFields[2] =
                ProductBasedSecurity.Secure.getCode();
        // return values are not used
        getBssid();
        getSsid();
        // The VPN slot starts at VpnClientUnavailable's native value; updateVpnStatus later ORs
        // further bits into it.
        mIntFields[4] = VpnClientStatus.VpnClientUnavailable.nativeValue;
        mIntFields[3] = Device.from(result.getDeviceCode()).getCode();

        // When the check result has no online scan result, int slots 5 to 11 are all 0.
        mIntFields[5] = onlineScanResult != null ? toBitmask(onlineScanResult.難經本義) : 0;
        mIntFields[6] = onlineScanResult != null ? toBitmask(onlineScanResult.僅輸入原文) : 0;
        mIntFields[7] = onlineScanResult != null ? toBitmask(onlineScanResult.難經本義卷上) : 0;
        mIntFields[8] = onlineScanResult != null ? toBitmask(onlineScanResult.一難) : 0;
        mIntFields[9] = onlineScanResult != null ? toBitmask(onlineScanResult.論寸口脈與經經脈榮衛度數) : 0;
        mIntFields[10] = onlineScanResult != null ? onlineScanResult.二難 : 0;
        mIntFields[11] = onlineScanResult != null ? onlineScanResult.論尺寸為脈之大要會 : 0;

        // The timestamp is stored in local time, not UTC; see toLocalTime.
        mLongFields[0] = toLocalTime(System.currentTimeMillis());
        mBoolFields[0] = false;
        // Bool slot 1 comes from the check result, while bool slot 2 (home network) stays false
        // until setIsHomeNetwork is called.
        mBoolFields[1] = result.論太過不及等反常脈象();
        // return values are not used
        getBssid();
        getSsid();
        mBoolFields[2] = false;
    }

    /**
     * Copies only bits 0 to 31 of the BitSet and ignores any higher bits. For example, bits {0, 3}
     * give 1 | 8 = 9. A set bit 31 makes the result negative.
     */
    private static int toBitmask(final BitSet bitSet) {
        int result = 0;
        for (int i = 0; i < 32; ++i) {
            if (bitSet.get(i))
                result |= (1 << i);
        }
        return result;
    }

    /**
     * TimeZone.getOffset(long) includes daylight saving at that instant. For example, a zone two
     * hours ahead adds 7,200,000 ms.
     */
    private static long toLocalTime(final long gmtTime) {
        // Shifts the UTC time by the offset of the default time zone.
        return gmtTime + TimeZone.getDefault().getOffset(gmtTime);
    }

    final int getProductBasedCategory() {
        return mIntFields[1];
    }

    final int getProductBasedSecurity() {
        return mIntFields[2];
    }

    /**
     * A stored 0 means no disconnect time has been recorded yet.
     */
    public final boolean isDisconnectTimeSet() {
        return mLongFields[1] != 0;
    }

    /**
     * Can only lower the security to Unsecure. Passing true leaves the slot as it is, so a network
     * once marked unsafe is not marked Secure again by this method.
     */
    final void onLocalWifiSafetyChanged(final boolean isSafe) {
        if (!isSafe) {
            mIntFields[2] =
                    ProductBasedSecurity.Unsecure.getCode();
        }
    }

    final void setIsHomeNetwork(final boolean isHomeNetwork) {
        mBoolFields[2] = isHomeNetwork;
    }

    /**
     * Stores the enum ordinal, so reordering the Category constants changes the values that are
     * sent.
     */
    final void setProductBasedCategory(final Category category) {
        mIntFields[1] = category.ordinal();
    }

    /**
     * Only Unsafe maps to Unsecure. Safe, Unknown and null all store Secure, because the test is
     * Verdict.Unsafe.equals(verdict).
     */
    public final void setProductBasedSecurity(final Verdict verdict) {
        mIntFields[2] = !Verdict.Unsafe.equals(verdict)
                        ? ProductBasedSecurity.Secure.getCode()
                        : ProductBasedSecurity.Unsecure.getCode();
    }

    /**
     * Only the first call records a time; later calls are ignored while the slot is non-zero.
     */
    public final void updateDisconnectTimeIfNeeded(final long time) {
        if (mLongFields[1] == 0)
            mLongFields[1] = toLocalTime(time);
    }

    /**
     * Bits are ORed in and are never cleared here, so reported statuses accumulate for the life of
     * the packet.
     */
    final void updateVpnStatus(final int vpnStatus) {
        mIntFields[4] |= vpnStatus;
    }

    /**
     * The codes 0, 1 and 2 are the values written to int slot 2.
     */
    enum ProductBasedSecurity {
        Unknown(0),
        Secure(1),
        Unsecure(2);

        private final int mCode;

        private ProductBasedSecurity(final int code) {
            mCode = code;
        }

        final int getCode() {
            return mCode;
        }

        /**
         * Maps each of the three Verdict constants one to one. The default branch throws for any
         * constant not listed.
         */
        static ProductBasedSecurity get(final Verdict verdict) {
            switch (verdict) {
                case Unknown:
                    return Unknown;
                case Safe:
                    return Secure;
                case Unsafe:
                    return Unsecure;

                default:
                    throw new IllegalArgumentException("Unknown wifi verdict: " + verdict);
            }
        }
    }
}
