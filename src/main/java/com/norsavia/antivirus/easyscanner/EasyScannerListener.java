package com.norsavia.antivirus.easyscanner;

import com.norsavia.antivirus.ThreatInfo;

/**
 * Receives the progress of an easy scan. The listener owns the objects it receives and releases
 * them.
 */
public interface EasyScannerListener {
    void onObjectBegin(EasyScanObject object);

    void onObjectEnd(EasyScanObject object, EasyScanObjectStatus status);

    void onMalwareDetected(EasyScanObject object, ThreatInfo threat);

    void onRiskwareDetected(EasyScanObject object, ThreatInfo threat);

    /**
     * Called for the device, not for an object, so it takes no argument.
     */
    void onRooted();
}
