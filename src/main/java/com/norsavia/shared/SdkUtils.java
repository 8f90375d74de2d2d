package com.norsavia.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public final class SdkUtils {
    private SdkUtils() {
    }

    /**
     * @return a copy of the installed applications that the caller may change
     */
    public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
        // On API 30 and later, package visibility limits which applications the list holds.
        return new ArrayList<>(context.getPackageManager().getInstalledApplications(flags));
    }
}
