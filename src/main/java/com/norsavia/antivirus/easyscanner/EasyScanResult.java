/*
 * Totals of an easy scan: files and objects counted, scanned and skipped, the malware and riskware
 * found, and whether the device is rooted.
 */
package com.norsavia.antivirus.easyscanner;

import com.norsavia.antivirus.ThreatInfo;

import java.util.List;

public interface EasyScanResult {
    int getFilesScanned();

    int getFilesCount();

    int getObjectsScanned();

    int getObjectsSkipped();

    List<ThreatInfo> getMalwareList();

    List<ThreatInfo> getRiskwareList();

    boolean isRooted();
}
