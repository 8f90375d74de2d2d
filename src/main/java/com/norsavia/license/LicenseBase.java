/*
 * Abstract license that LicenseChecker gets through LicenseProvider; subclasses supply validity,
 * activation, refresh, sync and client-ID logic, while both initialize overloads and clear do
 * nothing by default.
 */
package com.norsavia.license;

import android.content.Context;

public abstract class LicenseBase implements Licensable {
    @Override
    public abstract boolean isValid();

    public abstract String getClientUserID();

    public abstract long getLicenseKeyExpireDate();

    public void initialize(Context context) {
    }

    public void initialize(LicenseSettings settings, Environment2 environment) {
    }

    @Override
    public abstract void activate(String key);

    public abstract void refresh();

    @Override
    public abstract boolean isClientUserIDRequired();

    public abstract boolean isActive();

    public abstract void sendClientUserID(String id) throws LicenseException;

    public void clear() {
    }

    public abstract void sync();

    /**
     * Compares the current Unix time in seconds with getLicenseKeyExpireDate, so that method must
     * return seconds; the key counts as expired only once the current second is strictly past it.
     */
    public boolean isExpired() {
        return (System.currentTimeMillis() / 1000) > getLicenseKeyExpireDate();
    }

    public abstract boolean isClientIdExpired();
}
