/*
 * Receives the new licence state each time it changes.
 */
package norsavia.core;

import com.norsavia.license.LicenseState;

public interface LicenseListener {
    void onLicenseStateChanged(LicenseState state);
}
