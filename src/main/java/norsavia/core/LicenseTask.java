/*
 * A thread that runs its request and, unless cancelled, passes the result to the manager.
 * deliverResult stores a result and forwards it to the callback if there is one.
 */
package norsavia.core;

/**
 * Runs one licence request and hands its result to the manager.
 */
public class LicenseTask extends Thread {
    private final LicenseManager manager;
    private final LicenseRequest request;
    private final LicenseCallback callback;
    private volatile boolean cancelled;
    volatile LicenseResult result;

    LicenseTask(LicenseManager manager, LicenseRequest request, LicenseCallback callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        LicenseResult r = request.execute();
        // Cancelling does not interrupt execute; it only drops a result that arrives after cancel.
        if (!cancelled) {
            manager.onTaskResult(r);
        }
    }

    void cancel() {
        cancelled = true;
    }

    void deliverResult(LicenseResult r) {
        result = r;
        if (callback != null) {
            callback.onResult(r);
        }
    }
}
