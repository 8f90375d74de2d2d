/*
 * Selects which recorded certificate timing CertificateVerdict.getTime returns.
 */
package com.norsavia.certificate;

public enum TimeKind {
    CertGenerateChainTime,
    CertCheckByFingerprintTime,
    CertCheckByChainTime
}
