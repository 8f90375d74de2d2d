/*
 * Exercises a StatPacket built from a check result with device code 3, an empty scan list and an
 * empty WifiInfo. The tests cover how product-based security moves between 1 and 2 through
 * setProductBasedSecurity and onLocalWifiSafetyChanged. They check that only the first disconnect
 * time is kept in the long data and that VPN status bits are OR-ed into int slot 4. They also
 * check how an online scan result fills int slots 5 to 11.
 */
package com.norsavia.wifi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiInfo;

import com.norsavia.internal.wifi.VpnClientStatus;
import com.norsavia.wifi.reputation.Verdict;

import java.util.Collections;

import norsavia.core.OnlineScanResult;
import norsavia.core.WifiCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatPacketTest {
    /**
     * Only the online scan result varies between packets. The device code 3 is what the slot 3
     * assertion later reads back.
     */
    private static StatPacket packet(final OnlineScanResult onlineScanResult) {
        return new StatPacket(new WifiCheckResult() {
            @Override
            public OnlineScanResult getOnlineScanResult() {
                return onlineScanResult;
            }

            @Override
            public int getDeviceCode() {
                return 3;
            }

            @Override
            public boolean 論太過不及等反常脈象() {
                return true;
            }
        }, Collections.emptyList(), new WifiInfo.Builder().build());
    }

    @Test
    public void securityIsLoweredOnlyByUnsafe() {
        final StatPacket packet = packet(null);
        // A fresh packet starts at 1. Unsafe raises it to 2, while Unknown or null sets it back to
        // 1, so the last verdict given decides.
        assertEquals(1, packet.getProductBasedSecurity());
        packet.setProductBasedSecurity(Verdict.Unsafe);
        assertEquals(2, packet.getProductBasedSecurity());
        packet.setProductBasedSecurity(Verdict.Unknown);
        assertEquals(1, packet.getProductBasedSecurity());
        packet.setProductBasedSecurity(Verdict.Unsafe);
        packet.setProductBasedSecurity(null);
        assertEquals(1, packet.getProductBasedSecurity());
        // onLocalWifiSafetyChanged(false) gives 2, and a later true does not bring it back to 1.
        packet.onLocalWifiSafetyChanged(false);
        assertEquals(2, packet.getProductBasedSecurity());
        packet.onLocalWifiSafetyChanged(true);
        assertEquals(2, packet.getProductBasedSecurity());
    }

    @Test
    public void firstDisconnectWinsAndVpnBitsAccumulate() {
        final StatPacket packet = packet(null);
        assertFalse(packet.isDisconnectTimeSet());
        packet.updateDisconnectTimeIfNeeded(1000);
        // Slot 1 of the long data holds the disconnect time; the 5000 call must leave it
        // unchanged.
        final long first = packet.getLongData()[1];
        packet.updateDisconnectTimeIfNeeded(5000);
        assertTrue(packet.isDisconnectTimeSet());
        assertEquals(first, packet.getLongData()[1]);

        packet.updateVpnStatus(4);
        packet.updateVpnStatus(8);
        // 4 | 8 = 12, OR-ed onto the VpnClientUnavailable value, so each update adds bits to the
        // status instead of replacing it.
        assertEquals(VpnClientStatus.VpnClientUnavailable.nativeValue | 12, packet.getIntData()[4]);
    }

    /** Slots 5 to 11 take the online scan result; only bits 0 to 31 of a bit set are kept. */
    @Test
    public void onlineScanResultFillsItsSlots() {
        final OnlineScanResult onlineScanResult = new OnlineScanResult();
        onlineScanResult.難經本義.set(0);
        onlineScanResult.難經本義.set(31);
        onlineScanResult.難經本義.set(32);
        onlineScanResult.論尺寸為脈之大要會 = 7;
        final int[] ints = packet(onlineScanResult).getIntData();
        // Bits 0 and 31 give 0x80000001. Bit 32 does not spill into slot 6, which stays 0.
        assertEquals(0x80000001, ints[5]);
        assertEquals(0, ints[6]);
        // 論尺寸為脈之大要會 lands in slot 11, the last of the online scan slots.
        assertEquals(7, ints[11]);
        assertEquals(3, ints[3]);
        // With no online scan result, slot 5 stays 0.
        assertEquals(0, packet(null).getIntData()[5]);
    }
}
