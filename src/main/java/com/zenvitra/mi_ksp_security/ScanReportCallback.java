package com.zenvitra.mi_ksp_security;

import com.norsavia.antivirus.y.d_2;

/**
 * Receives the result of a finished scan.
 */
public interface ScanReportCallback {
    void onScanReport(d_2 scanResult);
}
