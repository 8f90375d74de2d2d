package com.norsavia.antivirus.a0;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

/**
 * Checks the device settings: bit 0x1 when USB debugging is on, bit 0x4 when the device has no
 * secure lock screen.
 */
public final class SystemSecurityChecker {
    private final Context context;

    public SystemSecurityChecker(Context context) {
        this.context = context;
    }

    public SecurityStatusReport check() {
        // The bits are ORed in, so each check is independent. This method never sets 0x2.
        int status = 0;
        // A missing setting counts as off.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
            status |= 0x1;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isDeviceSecure needs API 23. A PIN, pattern or password counts as secure, and so does a
        // locked SIM.
        if (!keyguard.isDeviceSecure()) {
            status |= 0x4;
        }
        return new SecurityStatusReport(status);
    }
}
