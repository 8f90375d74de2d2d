/*
 * Single-method callback that receives one easy-scan result from the scanning library.
 */
package com.zenvitra.mi_ksp_security;

import com.norsavia.antivirus.easyscanner.EasyScanResult;

public interface ScanReportCallback {
    void onScanReport(EasyScanResult scanResult);
}
