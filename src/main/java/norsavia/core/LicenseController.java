/*
 * Contract for a licence controller: licence checks run synchronously or with a callback, the
 * current licence info, settings and update flag, stopping the running task, and adding, removing
 * and notifying listeners.
 */
package norsavia.core;

import com.norsavia.license.LicenseData;
import com.norsavia.license.LicenseSettings;

public interface LicenseController {
    void removeListener(LicenseListener licenseListener);

    void onTaskResult(LicenseResult result);

    boolean isUpdateRequired();

    void notifyListeners();

    LicenseSettings getSettings();

    LicenseInfo getLicenseInfo();

    void stopCurrentTask();

    LicenseResult checkLicense(LicenseData licenseData);

    void checkLicenseAsync(LicenseData licenseData, LicenseCallback licenseCallback);

    void addListener(LicenseListener licenseListener);
}
