/*
 * Sends the formatted device ID and licence key to the licence server. It always returns an
 * unsuccessful result with no record, carrying the server's code.
 */
package norsavia.core;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseData;
import com.norsavia.license.LicenseServer;
import com.norsavia.license.LicenseUtils;

/**
 * Asks the licence server to check a key for this device.
 */
public class LicenseCheckTask extends LicenseRequest {
    private final LicenseData data;
    private final Environment2 environment;

    public LicenseCheckTask(LicenseManager manager, LicenseController controller, LicenseData data,
                            Environment2 environment) {
        this.data = data;
        this.environment = environment;
    }

    @Override
    LicenseResult execute() {
        // Blocks the calling thread; LicenseTask calls execute from its own thread.
        int code = LicenseServer.request(LicenseUtils.getFormattedDeviceId(environment), data.licenseKey);
        return new LicenseResult(false, null, code);
    }
}
