/*
 * Overall trust level that a CertificateVerdict reports for a certificate.
 */
package com.norsavia.certificate;

public enum Trust {
    Trusted,
    Untrusted,
    Unknown
}
