/*
 * Holds a trust level, an extended reason and timings in final fields; getTime picks one timing
 * per TimeKind and toString prints both enums.
 */
package com.norsavia.certificate;

import norsavia.core.CertTimings;

public final class CertificateVerdict {
    private final Trust trust;
    private final CertificateError reason;
    private final CertTimings timings;

    public CertificateVerdict(Trust trust, CertificateError reason, CertTimings timings) {
        this.trust = trust;
        this.reason = reason;
        this.timings = timings;
    }

    public final Trust getTrust() {
        return this.trust;
    }

    public final long getTime(TimeKind kind)
    {
        // Every TimeKind constant has a case, so the final return of 0 is not reached for current
        // values; a null kind throws NullPointerException.
        switch(kind) {
            case CertGenerateChainTime:
                return timings.generateChainTime;
            case CertCheckByChainTime:
                return timings.checkByChainTime;
            case CertCheckByFingerprintTime:
                return timings.checkByFingerprintTime;
        }
        return 0;
    }

    @Override
    public final String toString() {
        return String.format("verdict: %s; extended verdict: %s", trust.toString(), reason.toString());
    }
}
