package norsavia.core;

/**
 * Stand-in for the global scan options of the SDK's native detection engine.
 */
public final class ScanOptions {
    private static int options;

    private ScanOptions() {
    }

    /**
     * Turns the given option bits on.
     */
    public static synchronized void enable(int bits) {
        options |= bits;
    }
}
