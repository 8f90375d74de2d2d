package norsavia.core;

import com.norsavia.wifi.reputation.WifiReputation;

/**
 * Wi-Fi reputation service.
 */
public interface WifiReputationService {
    /**
     * Returns the reputation of the current Wi-Fi network.
     */
    WifiReputation getCurrentReputation();
}
