/*
 * Tracks one licence request. fetch starts a thread that sends the formatted device id to the
 * licence server. When the request returns, the thread marks the session completed and calls the
 * listener's onUpdate, unless cancel ran in the meantime.
 */
package com.norsavia.license;

/**
 * One request for the licence state, answered on its own thread.
 */
public class LicenseSession {
    private final Environment2 environment;
    private final Listener listener;
    private volatile boolean completed;
    private volatile boolean cancelled;

    public LicenseSession(Environment2 environment, Listener listener) {
        this.environment = environment;
        this.listener = listener;
    }

    public void fetch() {
        // Clearing cancelled lets a cancelled session fetch again; completed is never cleared, so
        // it stays true once any fetch has finished.
        cancelled = false;
        new Thread(() -> {
            LicenseServer.request(LicenseUtils.getFormattedDeviceId(environment), null);
            if (!cancelled) {
                completed = true;
                listener.onUpdate();
            }
        }).start();
    }

    public boolean isCompleted() {
        return completed;
    }

    public void cancel() {
        cancelled = true;
    }
}
