/*
 * Immutable value holding the cloud's answer for one network: the BSSID it concerns, the cloud
 * state and the verdict. The WifiReputation getters return each of them unchanged. The fields are
 * set only in the constructor, and null arguments are stored as given.
 */
package com.norsavia.wifi.impl;

import com.norsavia.wifi.reputation.CloudState;
import com.norsavia.wifi.reputation.Verdict;
import com.norsavia.wifi.reputation.WifiReputation;

/**
 * The reputation cloud's answer for a Wi-Fi network.
 */
public final class ReputationRequestResult implements WifiReputation {
    private final String mBssid;
    private final CloudState mCloudState;
    private final Verdict mVerdict;

    public ReputationRequestResult(final String bssid, final CloudState cloudState, final Verdict verdict) {
        mBssid = bssid;
        mCloudState = cloudState;
        mVerdict = verdict;
    }

    @Override
    public String getBssid() {
        return mBssid;
    }

    @Override
    public CloudState getCloudState() {
        return mCloudState;
    }

    @Override
    public Verdict getVerdict() {
        return mVerdict;
    }
}
