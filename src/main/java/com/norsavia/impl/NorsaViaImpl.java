/*
 * Process-wide environment that the licence code runs against. init stores the application context
 * and a storage folder, and the getters derive the folders and device id from them and the product
 * name and profile from LicenseUtils. getFilesDir and getDeviceId need init first, and reset sets
 * both fields back to null. The instance also owns one LicenseStatus and opens sessions bound to
 * itself.
 */
package com.norsavia.impl;

import android.content.Context;
import android.provider.Settings;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseSession;
import com.norsavia.license.LicenseStatus;
import com.norsavia.license.LicenseUtils;
import com.norsavia.license.Listener;

import java.io.File;

/**
 * The SDK's environment: the application context and the folders and device id the licence uses.
 */
public final class NorsaViaImpl implements Environment2 {
    private static final NorsaViaImpl INSTANCE = new NorsaViaImpl();
    private final LicenseStatus status = new LicenseStatus();
    /**
     * Volatile, so values set by init or reset are visible to other threads; the two fields are
     * written one after the other, not as a pair.
     */
    private volatile Context context;
    private volatile File storageDir;

    private NorsaViaImpl() {
    }

    public static NorsaViaImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, File storageDir) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by this singleton.
        this.context = context.getApplicationContext();
        this.storageDir = storageDir;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getProductName() {
        return LicenseUtils.getAppName();
    }

    @Override
    public String getProfile() {
        return LicenseUtils.getAppId();
    }

    @Override
    public File getStorageDir() {
        return storageDir;
    }

    @Override
    public File getFilesDir() {
        return context.getFilesDir();
    }

    @Override
    public String getDeviceId() {
        // Read on each call; before init, or after reset, the null context makes this throw
        // NullPointerException.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public LicenseSession open(Context context, Listener listener) {
        // The context argument is not used; the session is bound to this environment.
        return new LicenseSession(this, listener);
    }

    @Override
    public LicenseStatus getStatus() {
        return status;
    }

    @Override
    public void reset() {
        context = null;
        storageDir = null;
    }
}
