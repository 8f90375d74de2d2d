package com.norsavia.securestorage.fingerprint;

/**
 * Told when a fingerprint prompt starts and when it ends.
 */
public interface FingerprintCallback {
    /**
     * The operation cancels the waiting prompt.
     */
    void onAuthenticationStarted(CancellableOperation operation);

    void onAuthenticationFinished();
}
