package norsavia.core;

/**
 * Holds the Wi-Fi statistics settings.
 */
public final class xa {
    private static final xa INSTANCE = new xa();

    public final xb 難經本義 = new xb();

    public static xa 難經本義() {
        return INSTANCE;
    }
}
