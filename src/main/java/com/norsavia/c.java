/*
 * c starts the SDK: it sets up the shared environment, builds a managed licence from the stored
 * settings and publishes it. a returns whatever licence was last published, which is null before c
 * has succeeded.
 */
package com.norsavia;

import android.content.Context;

import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.Licensable;
import com.norsavia.license.LicenseException;
import com.norsavia.license.LicenseProvider;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseUtils;

import java.io.File;
import java.io.IOException;

import norsavia.core.ManagedLicense;

/**
 * SDK start: the environment, the licence settings and the licence.
 */
public final class c {
    private c() {
    }

    public static void c(Context context, File basesDir, String nativeLibDir) throws LicenseException, IOException {
        NorsaViaImpl environment = NorsaViaImpl.getInstance();
        // Runs first because both the licence store and the second initialise call receive this
        // environment.
        environment.init(context, basesDir);
        ManagedLicense license = new ManagedLicense();
        license.initialize(context);
        license.initialize(new LicenseSettings(LicenseUtils.openStore(environment)), environment);
        // Publishing comes last, so readers see the licence only after both initialise calls
        // succeed; if an exception is thrown, the earlier value stays.
        LicenseProvider.setLicense(license);
    }

    public static Licensable a() {
        return LicenseProvider.getLicense();
    }
}
