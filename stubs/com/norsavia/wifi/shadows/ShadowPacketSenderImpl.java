package com.norsavia.wifi.shadows;

import com.norsavia.wifi.impl.PacketSenderImpl;
import com.norsavia.wifi.impl.ReputationRequestResult;
import com.norsavia.wifi.reputation.CloudState;
import com.norsavia.wifi.reputation.Verdict;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the reputation cloud behind PacketSenderImpl's native sendRequest. It judges the
 * network by the capabilities of its scan result: open or WEP is unsafe, WPA/RSN/SAE/EAP is safe,
 * none known is unknown.
 */
@Implements(PacketSenderImpl.class)
public class ShadowPacketSenderImpl {
    @Implementation
    protected ReputationRequestResult sendRequest(long nativeContext, boolean[] aBool, int[] aInt,
            long[] aLong, String[] aString, byte[][] aByte) {
        final String capabilities = aString[2];
        final Verdict verdict = capabilities == null ? Verdict.Unknown
                : capabilities.matches(".*(WPA|RSN|SAE|EAP).*") ? Verdict.Safe : Verdict.Unsafe;
        return new ReputationRequestResult(aString[0], CloudState.Available, verdict);
    }
}
