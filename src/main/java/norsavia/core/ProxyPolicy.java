package norsavia.core;

/**
 * Whether the routing of a proxy router is on. Callers synchronize on the policy.
 */
public final class ProxyPolicy {
    private final ProxyRouter router;
    /**
     * Starts off. Not synchronized itself, so callers lock on the policy.
     */
    private boolean enabled;

    public ProxyPolicy(ProxyRouter router) {
        this.router = router;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
