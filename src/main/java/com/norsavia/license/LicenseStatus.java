/*
 * Schedules and cancels the wake-up alarm that fires the licence-check broadcast. getIntent builds
 * one immutable broadcast PendingIntent, limited to the app's own package, and reuses it. schedule
 * and cancel hand a PendingIntent to AlarmManager.
 */
package com.norsavia.license;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms for the next licence check.
 */
public class LicenseStatus {
    private PendingIntent intent;

    /**
     * Synchronized, so concurrent first calls create only one intent; the context of the first
     * call is the one it is built with.
     */
    public synchronized PendingIntent getIntent(Context context) {
        if (intent == null) {
            intent = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.norsavia.license.CHECK").setPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
        }
        return intent;
    }

    /**
     * time is absolute wall-clock milliseconds (RTC_WAKEUP), and set may deliver the alarm
     * inexactly.
     */
    public void schedule(Context context, long time, PendingIntent operation) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, operation);
    }

    public void cancel(Context context, PendingIntent operation) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
    }
}
