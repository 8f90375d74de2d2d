/*
 * Immutable outcome of a licence request: a success flag, an optional record and an error code.
 */
package norsavia.core;

public class LicenseResult {
    private final boolean successful;
    private final LicenseRecord licenseRecord;
    private final int errorCode;

    public LicenseResult(boolean successful, LicenseRecord licenseRecord, int errorCode) {
        this.successful = successful;
        this.licenseRecord = licenseRecord;
        this.errorCode = errorCode;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * False for results built without a record, such as the ones LicenseCheckTask returns with
     * null.
     */
    public boolean hasLicenseRecord() {
        return licenseRecord != null;
    }

    public LicenseRecord getLicenseRecord() {
        return licenseRecord;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
