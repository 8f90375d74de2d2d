package com.norsavia.antivirus;

import android.content.Context;

/**
 * A detected threat: the object it was found in and the name of what was found.
 */
public interface ThreatInfo {
    boolean isApplication();

    String getPackageName();

    /**
     * Takes a context because the answer depends on the device, not only on the threat.
     */
    boolean isDeviceAdminThreat(Context context);

    String getFileFullPath();

    String getObjectName();

    String getVirusName();
}
