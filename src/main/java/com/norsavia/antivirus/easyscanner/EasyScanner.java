package com.norsavia.antivirus.easyscanner;

/**
 * Scans the installed applications and the folders of a scan mode.
 */
public interface EasyScanner {
    /**
     * Blocks until the scan ends and returns its result.
     */
    EasyScanResult scan(EasyScanMode mode);

    /**
     * Reports each object and threat to listener instead of returning a result. getResult gives
     * the result.
     */
    void scan(EasyScanMode mode, EasyScannerListener listener);

    EasyScanResult getResult();

    boolean isScanInProgress();

    void pauseScan();

    void resumeScan();

    void stopScan();
}
