/*
 * Hands Wi-Fi reputation requests and statistics packets to native code. Each send overload reads
 * a native context value from ServiceLocator.難經本義().僅輸入原文 and passes it, together with the
 * packet's boolean, int, long, String and byte arrays, to the matching native method. The two
 * overloads are chosen by the packet's static type.
 */
package com.norsavia.wifi.impl;

import com.kms.ksn.locator.ServiceLocator;

import norsavia.core.PacketSender;

/**
 * @exclude
 */
public class PacketSenderImpl implements PacketSender {

    /**
     * Both native methods take the same arguments in the same order. Only the return type differs:
     * a ReputationRequestResult here, and a plain success flag for statistics.
     */
    private native ReputationRequestResult sendRequest(
            long native_context,
            boolean[] a_bool,
            int[] a_int,
            long[] a_long,
            String[] a_string,
            byte[][] a_byte);

    private native boolean sendStatistics(
            long native_context,
            boolean[] a_bool,
            int[] a_int,
            long[] a_long,
            String[] a_string,
            byte[][] a_byte);

    @Override
    public final ReputationRequestResult send(final ReputationRequestPacket statPacket) {
        // The context value is read again on every call instead of being cached in a field.
        final long native_context = ServiceLocator.難經本義().僅輸入原文;
        return sendRequest(
                native_context,
                statPacket.getBooleanData(),
                statPacket.getIntData(),
                statPacket.getLongData(),
                statPacket.getStringData(),
                statPacket.getByteData());
    }

    @Override
    public final boolean send(final StatPacket statPacket) {
        final long native_context = ServiceLocator.難經本義().僅輸入原文;
        return sendStatistics(
                native_context,
                statPacket.getBooleanData(),
                statPacket.getIntData(),
                statPacket.getLongData(),
                statPacket.getStringData(),
                statPacket.getByteData());
    }
}
