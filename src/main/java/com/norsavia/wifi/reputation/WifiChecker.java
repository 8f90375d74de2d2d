package com.norsavia.wifi.reputation;

import android.content.Context;

import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.a0;

import norsavia.core.ahe;
import norsavia.core.ahf;
import norsavia.core.ahq;
import norsavia.core.tc;
import norsavia.core.wk;

/**
 * Gives possibilities to check current wifi network status.
 */
public final class WifiChecker {
    /**
     * Built once per checker, and every checkWifi call reuses it.
     */
    private final ahe service;

    /**
     * Constructor.
     */
    public WifiChecker(final Context context) throws a0 {
        // Construction can throw a0 from license checks, so a checker may fail to exist at all.
        this.service = new ahf(wk.四難().論脈有陰陽之法(), ahq.難經本義(context).僅輸入原文);
    }

    /**
     * Returns Wi-Fi reputation info for the current Wi-Fi network
     * and records that the Wi-Fi check was used.
     *
     * @return Wi-Fi reputation info.
     */
    public final WifiReputation checkWifi() {

        // Usage is recorded before the check runs, so it is counted even if the check then fails.
        tc.難經本義().難經本義(EventName.IsWiFiCheckUsed, "true");
        return this.service.僅輸入原文();
    }
}
