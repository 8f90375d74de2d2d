/*
 * Supplies the product, profile, device ID and directories that LicenseUtils derives license paths
 * from, and opens license sessions with a Listener.
 */
package com.norsavia.license;

import android.content.Context;

import java.io.File;

public interface Environment2 {
    String getProductName();

    String getProfile();
    File getStorageDir();

    File getFilesDir();

    String getDeviceId();

    LicenseSession open(Context context, Listener listener);

    LicenseStatus getStatus();

    void reset();
}
