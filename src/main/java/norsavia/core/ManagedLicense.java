/*
 * Adapts the licence library's base class to a LicenseManager it owns. Validity, activity and
 * expiry read the manager's current licence info, while activation, refresh, client user IDs and
 * sync are passed on to the manager.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseBase;
import com.norsavia.license.LicenseData;
import com.norsavia.license.LicenseException;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseUtils;

/**
 * The SDK's licence: its state is the record that the {@link LicenseManager} keeps.
 */
public class ManagedLicense extends LicenseBase {
    private final LicenseManager manager = new LicenseManager();
    private Context context;

    @Override
    public void initialize(Context context) {
        // Only stored here. The two-argument initialize hands it to the manager, so this call must
        // come first or the manager gets null.
        this.context = context;
    }

    @Override
    public void initialize(LicenseSettings settings, Environment2 environment) {
        manager.init(context, settings, environment);
    }

    @Override
    public boolean isValid() {
        LicenseInfo info = manager.getLicenseInfo();
        // Having no licence info yet counts as invalid.
        return info != null && info.getState().isValid();
    }

    /**
     * The server accepts no client user ID here, so none is kept.
     */
    @Override
    public String getClientUserID() {
        return null;
    }

    @Override
    public long getLicenseKeyExpireDate() {
        // Assumes the info is a LicenseRecord and converts milliseconds to seconds, for example
        // 1,700,000,000,000 ms gives 1,700,000,000.
        return ((LicenseRecord) manager.getLicenseInfo()).getExpirationTime() / 1000;
    }

    @Override
    public void activate(String key) {
        // The result that checkLicense returns is discarded here.
        manager.checkLicense(new LicenseData(key, LicenseUtils.getVersion(), LicenseUtils.getBuildNumber()));
    }

    @Override
    public void refresh() {
        manager.refresh();
    }

    @Override
    public boolean isClientUserIDRequired() {
        return manager.isPerUserPending();
    }

    @Override
    public boolean isActive() {
        // Unlike isValid, this expects licence info to be present.
        return manager.getLicenseInfo().getState().isFeatureEnabled();
    }

    @Override
    public void sendClientUserID(String id) throws LicenseException {
        manager.sendClientUserID(id);
    }

    @Override
    public void sync() {
        manager.notifyListeners();
    }

    @Override
    public boolean isClientIdExpired() {
        return manager.isExpired();
    }
}
