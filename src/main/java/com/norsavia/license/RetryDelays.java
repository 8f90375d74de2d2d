/*
 * Converts between delays and retry codes, and creates retry schedules.
 */
package com.norsavia.license;

/**
 * Retry codes: 65535 plus a delay in seconds.
 */
public final class RetryDelays {
    private static final int BASE_CODE = 65535;

    private RetryDelays() {
    }

    public static int toRetryCode(long delayMs) {
        // Keeps whole seconds only: 2500 ms gives 65537, and toDelay(65537) returns 2000 ms.
        return BASE_CODE + (int) (delayMs / 1000);
    }

    public static long toDelay(int code) {
        return (code - BASE_CODE) * 1000L;
    }

    public static RetrySchedule createSchedule(long stepMs) {
        return new RetrySchedule(stepMs);
    }
}
