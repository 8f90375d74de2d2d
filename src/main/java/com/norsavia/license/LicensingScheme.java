/*
 * Licensing schemes; PerUser marks licences tied to a user.
 */
package com.norsavia.license;

public enum LicensingScheme {
    PerUser
}
