/*
 * Reacts to threats reported to a monitor listener. Each report is logged with its virus name and
 * type, then shown to the user as a long toast.
 */
package com.zenvitra.mi_ksp_security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norsavia.antivirus.MonitorListener;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;

public class OnAccessScanListener implements MonitorListener {

    private Context context;
    public OnAccessScanListener(Context context) {
        this.context = context;
    }
    @Override
    public void onThreatDetected(final ThreatInfo threatInfo, final ThreatType status) {
        Log.i("OAS_SCAN_EXAMPLE", "Threat: " + threatInfo.getVirusName() + status.name());
        // The report may arrive on any thread, so the toast is posted to the main looper, which
        // Toast needs to show reliably.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Threat:" + threatInfo.getVirusName() + " " + status.name(), Toast.LENGTH_LONG).show();
            }
        });

    }
}
