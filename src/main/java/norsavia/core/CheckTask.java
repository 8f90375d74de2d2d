package norsavia.core;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A check that runs under lock and can be paused, resumed and stopped while it runs.
 */
abstract class CheckTask {
    final ReentrantLock lock = new ReentrantLock();
    private boolean paused;
    private boolean stopped;

    /**
     * Pause, resume and stop throw unless some thread holds the lock, meaning a check is running.
     */
    final synchronized void pause() {
        checkRunning();
        paused = true;
    }

    final synchronized void resume() {
        checkRunning();
        paused = false;
        // Wakes a check blocked in proceed.
        notifyAll();
    }

    final synchronized void stop() {
        checkRunning();
        stopped = true;
        notifyAll();
    }

    /**
     * Called by the check under lock before its first step; clears a pause or stop of an earlier
     * run.
     */
    final synchronized void begin() {
        paused = false;
        stopped = false;
    }

    /**
     * Blocks while paused, then returns whether the check should go on.
     */
    final synchronized boolean proceed() {
        // An interrupt doesn't end the wait; only resume or stop do.
        while (paused && !stopped) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        return !stopped;
    }

    private void checkRunning() {
        if (!lock.isLocked())
            throw new IllegalStateException("Check is not running");
    }
}
