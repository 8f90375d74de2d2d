/*
 * Outcome of one scanned object, passed to the multithreaded listener's onScanObjectEnd.
 */
package com.norsavia.antivirus.multithread;

public enum ObjectStatus {
    Ok,
    AccessDenied,
    Canceled,
    Skipped,
    UnknownError,
    WriteError
}
