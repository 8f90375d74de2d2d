/*
 * Sends the formatted device ID and a client user ID to the licence server and turns any refusal
 * into an exception.
 */
package norsavia.core;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseException;
import com.norsavia.license.LicenseServer;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseUtils;
import com.norsavia.license.LicenseViolationException;

/**
 * Registers a client user ID with the licence server.
 */
public class UserIdSender {
    public void send(String clientUserId, LicenseSettings settings, Environment2 environment) throws LicenseException {
        int code = LicenseServer.request(LicenseUtils.getFormattedDeviceId(environment), clientUserId);
        // Zero is the only accepted code; any other, such as 3, throws with the code in the
        // message. The settings argument is not used.
        if (code != 0) {
            throw new LicenseViolationException("Client user ID refused: " + code);
        }
    }
}
