package norsavia.core;

import com.norsavia.wifi.impl.ReputationRequestPacket;
import com.norsavia.wifi.impl.ReputationRequestResult;
import com.norsavia.wifi.impl.StatPacket;

/**
 * Sends Wi-Fi packets to the reputation cloud.
 */
public interface PacketSender {
    /**
     * The request send returns its result; the stat send returns only a boolean.
     */
    ReputationRequestResult send(ReputationRequestPacket packet);

    boolean send(StatPacket packet);
}
