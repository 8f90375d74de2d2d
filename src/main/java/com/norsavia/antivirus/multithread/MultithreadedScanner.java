package com.norsavia.antivirus.multithread;

/**
 * Scans the files of a target on several threads.
 */
public interface MultithreadedScanner {
    /**
     * Blocks until every file of the target is scanned or the scan is stopped.
     */
    void scan(ScanTarget target, int flags, MultithreadedScannerListener listener);

    /**
     * scan blocks its caller, so pause, resume and stop must come from another thread.
     */
    boolean isScanInProgress();

    /**
     * @throws IllegalStateException when no scan runs or it is already paused
     */
    void pauseScan();

    /**
     * @throws IllegalStateException when no scan runs or it is not paused
     */
    void resumeScan();

    /**
     * @throws IllegalStateException when no scan runs
     */
    void stopScan();
}
