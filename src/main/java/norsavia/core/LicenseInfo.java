/*
 * Gives access to a licence's current state; LicenseRecord implements it.
 */
package norsavia.core;

import com.norsavia.license.LicenseState;

public interface LicenseInfo {
    LicenseState getState();
}
