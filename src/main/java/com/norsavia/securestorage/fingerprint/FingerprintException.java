package com.norsavia.securestorage.fingerprint;

/**
 * A failure of the fingerprint-protected key file, with the kind of failure.
 */
public class FingerprintException extends Exception {
    /**
     * Every constructor sets the kind. Only the three-argument constructor sets a message.
     */
    public final FingerprintError error;

    public FingerprintException(FingerprintError error) {
        this.error = error;
    }

    public FingerprintException(Throwable cause, FingerprintError error) {
        super(cause);
        this.error = error;
    }

    public FingerprintException(String message, Throwable cause, FingerprintError error) {
        super(message, cause);
        this.error = error;
    }
}
