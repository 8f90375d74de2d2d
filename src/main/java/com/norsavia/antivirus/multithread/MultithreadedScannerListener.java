package com.norsavia.antivirus.multithread;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

/**
 * Receives per-object callbacks from the scanner's threads. Each call gets its own object, which
 * the listener releases.
 */
public interface MultithreadedScannerListener {
    /**
     * Called from several scanner threads, possibly at once, so the listener must be thread-safe.
     */
    void onScanObjectBegin(ScanObject object);

    void onScanObjectEnd(ScanObject object, ObjectStatus status);

    void onMalwareDetected(ScanObject object, ThreatInfo threat, ThreatType type);

    /**
     * Suspicious findings carry their own type, separate from ThreatType.
     */
    void onSuspiciousDetected(ScanObject object, ThreatInfo threat, SuspiciousThreatType type);
}
