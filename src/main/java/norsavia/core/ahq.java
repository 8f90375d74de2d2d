package norsavia.core;

import android.content.Context;

import com.norsavia.wifi.impl.PacketSenderImpl;

/**
 * Holds the packet sender of the Wi-Fi services.
 */
public final class ahq {
    public final ahn 僅輸入原文 = new PacketSenderImpl();

    public static ahq 難經本義(final Context context) {
        return new ahq();
    }
}
