package norsavia.core;

import com.norsavia.wifi.reputation.WifiReputation;

/**
 * Wi-Fi reputation service.
 */
public interface ahe {
    /**
     * Returns the reputation of the current Wi-Fi network.
     */
    WifiReputation 僅輸入原文();
}
