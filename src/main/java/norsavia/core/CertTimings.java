/*
 * Three public long timing fields, each zero until a caller sets it.
 */
package norsavia.core;

public final class CertTimings {
    public long generateChainTime;
    public long checkByChainTime;
    public long checkByFingerprintTime;
}
