package com.norsavia.antivirus.multithread;

/**
 * An object being scanned: a file, or an object nested in it.
 */
public interface ScanObject {
    String getFileFullPath();

    /**
     * Equals the file path for the file itself.
     */
    String getObjectName();

    /**
     * Listeners call this for each object they receive.
     */
    void release();
}
