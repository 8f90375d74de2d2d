package norsavia.core;

import com.norsavia.wifi.impl.ReputationRequestPacket;
import com.norsavia.wifi.impl.ReputationRequestResult;
import com.norsavia.wifi.impl.StatPacket;

/**
 * Sends Wi-Fi packets to the reputation cloud.
 */
public interface ahn {
    ReputationRequestResult 難經本義(ReputationRequestPacket packet);

    boolean 難經本義(StatPacket packet);
}
