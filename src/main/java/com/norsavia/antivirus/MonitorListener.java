package com.norsavia.antivirus;

/**
 * Receives the threats the on-access monitor finds.
 */
public interface MonitorListener {
    /**
     * type classifies the threat. threat holds where it was found and its name.
     */
    void onThreatDetected(ThreatInfo threat, ThreatType type);
}
