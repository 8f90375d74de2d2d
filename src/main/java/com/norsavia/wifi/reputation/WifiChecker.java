package com.norsavia.wifi.reputation;

import android.content.Context;

import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.LicenseViolationException;

import norsavia.core.FeatureUsageStats;
import norsavia.core.WifiReputationService;
import norsavia.core.WifiReputationServiceImpl;
import norsavia.core.WifiServices;

/**
 * Gives possibilities to check current wifi network status.
 */
public final class WifiChecker {
    /**
     * Built once per checker, and every checkWifi call reuses it.
     */
    private final WifiReputationService service;

    /**
     * Constructor.
     */
    public WifiChecker(final Context context) throws LicenseViolationException {
        // Construction can throw LicenseViolationException from license checks, so a checker may
        // fail to exist at all.
        this.service = new WifiReputationServiceImpl(NorsaViaImpl.getInstance().getContext(), WifiServices.get(context).packetSender);
    }

    /**
     * Returns Wi-Fi reputation info for the current Wi-Fi network
     * and records that the Wi-Fi check was used.
     *
     * @return Wi-Fi reputation info.
     */
    public final WifiReputation checkWifi() {

        // Usage is recorded before the check runs, so it is counted even if the check then fails.
        FeatureUsageStats.getInstance().report(EventName.IsWiFiCheckUsed, "true");
        return this.service.getCurrentReputation();
    }
}
