package com.norsavia.license;

public final class RetrySchedule {
    private final long step;
    private boolean exhausted;

    RetrySchedule(long step) {
        this.step = step;
    }

    /**
     * The next delay: one step, but never past the limit. Reaching the limit exhausts the schedule.
     */
    public long nextDelay(long limit) {
        // With step 30000, limit 10000 returns 10000 and sets exhausted, while limit 60000 returns
        // 30000 and clears it.
        exhausted = step >= limit;
        return Math.min(step, limit);
    }

    public boolean isExhausted() {
        return exhausted;
    }
}
