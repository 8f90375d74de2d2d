/*
 * Threat classes passed with monitor alerts and malware detections.
 */
package com.norsavia.antivirus;

public enum ThreatType {
    None,
    Malware,
    Riskware,
    Adware,
    TrojanBanker
}
