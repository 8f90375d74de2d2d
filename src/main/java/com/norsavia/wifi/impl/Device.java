package com.norsavia.wifi.impl;

/**
 * The kind of device, by the code written into the statistics packet.
 */
final class Device {
    private final int mCode;

    private Device(final int code) {
        mCode = code;
    }

    /**
     * A new object on every call with no equals, so compare by getCode.
     */
    static Device from(final int code) {
        return new Device(code);
    }

    int getCode() {
        return mCode;
    }
}
