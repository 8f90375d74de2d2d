/*
 * Single-method callback that receives one security status report from the scanning library.
 */
package com.zenvitra.mi_ksp_security;

import com.norsavia.antivirus.a0.SecurityStatusReport;

public interface ScanStatusCallback {
    void onScanStatus(SecurityStatusReport status);
}
