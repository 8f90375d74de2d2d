package com.norsavia.internal.wifi;

/**
 * Category of a Wi-Fi network.
 */
public enum Category {
    Unknown
}
