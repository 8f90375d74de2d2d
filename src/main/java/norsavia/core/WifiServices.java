package norsavia.core;

import android.content.Context;

import com.norsavia.wifi.impl.PacketSenderImpl;

/**
 * Holds the packet sender of the Wi-Fi services.
 */
public final class WifiServices {
    public final PacketSender packetSender = new PacketSenderImpl();

    /**
     * Every call builds a new instance, each with its own PacketSenderImpl.
     */
    public static WifiServices get(final Context context) {
        return new WifiServices();
    }
}
