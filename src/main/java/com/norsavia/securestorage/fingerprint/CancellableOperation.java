package com.norsavia.securestorage.fingerprint;

/**
 * An operation in progress that the caller may cancel.
 */
public interface CancellableOperation {
    void cancelOperation();
}
