package com.norsavia.antivirus;

/**
 * Receives the threats the on-access monitor finds.
 */
public interface g_2 {
    void a(ThreatInfo threat, ThreatType type);
}
