/*
 * Lists the extended reasons a CertificateVerdict reports alongside its trust value.
 */
package com.norsavia.certificate;

public enum CertificateError {
    Unspecified,
    CertificateRevoked,
    FakeCertificate,
    InvalidChain,
    DomainNotMatch,
    InvalidPurpose,
    InvalidTime,
    InvalidStructure,
    SelfSigned
}
