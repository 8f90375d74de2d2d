/*
 * Kinds of failure carried in a FingerprintException's error field.
 */
package com.norsavia.securestorage.fingerprint;

public enum FingerprintError {
    Unexpected,
    PasswordFileError,
    EncryptDecryptError,
    PermanentKeyInvalidated,
    OperationCancel,
    FingerprintInputError
}
