/*
 * Singleton map from each feature-usage event to the value last reported for it; a later report
 * for the same event replaces the earlier one.
 */
package norsavia.core;

import com.norsavia.featureusagestatistics.EventName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last value reported for each feature-usage event.
 */
public final class FeatureUsageStats {
    private static final FeatureUsageStats INSTANCE = new FeatureUsageStats();
    /**
     * A ConcurrentHashMap accepts reports from any thread but rejects null keys and values.
     */
    private final Map<EventName, String> values = new ConcurrentHashMap<>();

    public static FeatureUsageStats getInstance() {
        return INSTANCE;
    }

    public void report(EventName event, String value) {
        values.put(event, value);
    }
}
