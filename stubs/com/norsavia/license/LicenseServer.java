package com.norsavia.license;

/**
 * Stand-in for the licence server, which can't be reached here. It grants no licence: every
 * request is refused, with a code that depends on the request.
 */
public final class LicenseServer {
    /** The request is malformed: the device id is not a UUID or no key is given. */
    public static final int BAD_REQUEST = 602;
    /** The key is not known to the server. */
    public static final int KEY_REFUSED = 57005;

    private LicenseServer() {
    }

    public static int request(String deviceId, String key) {
        if (deviceId == null || !deviceId.matches("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")
                || key == null || key.isEmpty()) {
            return BAD_REQUEST;
        }
        return KEY_REFUSED;
    }
}
