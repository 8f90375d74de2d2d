/*
 * Checks that WifiChecker can't be built without a licence. It then calls the packet sender
 * directly to check that a reputation request for the connected network comes back from the cloud
 * with that network's BSSID. The verdict must follow the network's security. Each check gives the
 * Robolectric Wi-Fi manager one scan result and a connection with the same BSSID, so the request
 * can match the connected network to its capabilities.
 */
package com.norsavia.wifi.reputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norsavia.license.LicenseViolationException;
import com.norsavia.wifi.impl.ReputationRequestPacket;

import java.util.Collections;

import norsavia.core.WifiServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiCheckerTest {
    private static final String BSSID = "02:00:00:00:00:01";

    @Test
    public void checkerNeedsLicence() {
        // The application context carries no licence, so construction must throw.
        assertThrows(LicenseViolationException.class, () -> new WifiChecker(RuntimeEnvironment.getApplication()));
    }

    /** Behind the licence check: the service's request for the connected network, through WifiServices's sender. */
    @Test
    public void verdictFollowsConnectedNetworksSecurity() {
        // WPA2 capabilities give Safe; an open network with only [ESS] gives Unsafe.
        assertEquals(Verdict.Safe, check("[WPA2-PSK-CCMP][ESS]"));
        assertEquals(Verdict.Unsafe, check("[ESS]"));
    }

    private static Verdict check(String capabilities) {
        final Context context = RuntimeEnvironment.getApplication();
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final ScanResult scanResult = new ScanResult();
        scanResult.BSSID = BSSID;
        scanResult.capabilities = capabilities;
        // The scan result and the connection share one BSSID. The packet is built from both the
        // same way WifiReputationServiceImpl builds it.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scanResult));
        shadowOf(wifiManager).setConnectionInfo(new WifiInfo.Builder().setBssid(BSSID).build());
        final WifiReputation reputation = WifiServices.get(context).packetSender.send(
                new ReputationRequestPacket(wifiManager.getScanResults(), wifiManager.getConnectionInfo()));
        assertEquals(BSSID, reputation.getBssid());
        // Available separates a real cloud answer from the NotAvailable result the service builds
        // when the sender returns null.
        assertEquals(CloudState.Available, reputation.getCloudState());
        return reputation.getVerdict();
    }
}
