/*
 * Licence types; the enum declares no constants.
 */
package com.norsavia.license;

public enum LicenseType {
}
