package norsavia.core;

/**
 * A request that a {@link LicenseTask} runs for a {@link LicenseManager}.
 */
public abstract class LicenseRequest {
    /**
     * Stays null until attach is called.
     */
    protected LicenseManager manager;

    void attach(LicenseManager manager) {
        this.manager = manager;
    }

    abstract LicenseResult execute();
}
