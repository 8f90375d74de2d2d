package norsavia.core;

import android.content.Context;

/**
 * Holds the application context together with the update and scan configuration.
 */
public final class ProtectionSettings {
    public final Context appContext;
    public com.norsavia.antivirus.config.UpdateConfig updateConfig;
    public com.norsavia.antivirus.config.ScanConfig scanConfig;

    /**
     * Creates new settings with the given context
     *
     * @param context the context to use
     */
    public ProtectionSettings(Context context) {
        appContext = context;
    }
}
