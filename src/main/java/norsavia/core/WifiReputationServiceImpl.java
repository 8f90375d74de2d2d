/*
 * Answers reputation queries for the connected Wi-Fi network. It builds a request packet from the
 * Wi-Fi manager's scan results and connection info and hands it to the injected packet sender. The
 * licence check runs in the constructor, so no instance exists without a valid licence. When the
 * sender answers null, the result marks the cloud as not available with an unknown verdict, keyed
 * by the same BSSID.
 */
package norsavia.core;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseViolationException;
import com.norsavia.wifi.impl.ReputationRequestPacket;
import com.norsavia.wifi.impl.ReputationRequestResult;
import com.norsavia.wifi.reputation.CloudState;
import com.norsavia.wifi.reputation.Verdict;
import com.norsavia.wifi.reputation.WifiReputation;

/**
 * Wi-Fi reputation service: asks the reputation cloud about the connected network.
 */
public final class WifiReputationServiceImpl implements WifiReputationService {
    private final Context context;
    private final PacketSender sender;

    /**
     * If LicenseChecker.checkLicense throws, construction stops before either field is assigned.
     */
    public WifiReputationServiceImpl(final Context context, final PacketSender sender) throws LicenseViolationException {
        LicenseChecker.checkLicense();
        this.context = context;
        this.sender = sender;
    }

    /**
     * Without an answer from the cloud the verdict is unknown.
     */
    @Override
    public WifiReputation getCurrentReputation() {
        // Scan results and connection info are read on each call, so every answer reflects the
        // network the device is on at that moment.
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final ReputationRequestPacket packet =
                new ReputationRequestPacket(wifiManager.getScanResults(), wifiManager.getConnectionInfo());
        final ReputationRequestResult result = sender.send(packet);
        // A null answer means no reply from the cloud. The fallback takes the packet's BSSID, so
        // the caller still sees which network the unknown verdict belongs to.
        if (result == null) {
            return new ReputationRequestResult(packet.getBssid(), CloudState.NotAvailable, Verdict.Unknown);
        }
        return result;
    }
}
