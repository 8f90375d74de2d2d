package norsavia.core;

/**
 * Wi-Fi statistics settings.
 */
public final class xb {
}
