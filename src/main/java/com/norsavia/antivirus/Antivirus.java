/*
 * Contract of the antivirus engine: initialise it with a context and two temporary folders, then
 * create easy scanners and configure and toggle the on-access monitor. The monitor's detections go
 * to the registered listener.
 */
package com.norsavia.antivirus;

import android.content.Context;

import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.license.LicenseViolationException;

import java.io.IOException;

/**
 * The antivirus: easy scanner and on-access monitor.
 */
public interface Antivirus {
    void initAntivirus(Context context, String scanTmpDir, String monitorTmpDir)
            throws LicenseViolationException, IOException;

    EasyScanner createEasyScanner();

    void setMonitorScanMode(int mode);

    void setMonitorCleanMode(int mode);

    void setMonitorListener(MonitorListener listener);

    void setMonitorState(boolean enabled) throws LicenseViolationException;

    boolean isMonitorActive();
}
