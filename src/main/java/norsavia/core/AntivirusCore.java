/*
 * Singleton antivirus entry point: checks the licence, creates easy and multithreaded scanners,
 * and runs the on-access monitor. setMonitorState rebuilds the monitor with one MonitorObserver
 * for each storage folder and for each subfolder that exists at that moment. Each observer turns a
 * finished write or a move into a one-file scan target and hands it to a new multithreaded
 * scanner. The scan mode and listener are volatile fields read at each event, so changing them
 * takes effect on the next event without restarting the monitor.
 */
package norsavia.core;

import android.content.Context;
import android.os.FileObserver;

import com.kaspersky.components.io.StoragePaths;
import com.norsavia.antivirus.MonitorListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.antivirus.multithread.MultithreadedScanner;
import com.norsavia.antivirus.multithread.MultithreadedScannerListener;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanObject;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseViolationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus: creates the scanners and runs the on-access monitor, which scans each file
 * written to or moved into a storage folder.
 */
public final class AntivirusCore implements com.norsavia.antivirus.Antivirus {
    private static final AntivirusCore INSTANCE = new AntivirusCore();
    /**
     * Touched only inside the synchronized setMonitorState, directly and through watch, so
     * stopping, clearing and rebuilding the list happen as one step against other calls.
     */
    private final List<FileObserver> observers = new ArrayList<>();
    private volatile int monitorScanMode;
    private volatile int monitorCleanMode;
    private volatile MonitorListener monitorListener;
    private volatile boolean monitorActive;

    private AntivirusCore() {
    }

    public static AntivirusCore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new scanner on every call, so each monitor event scans on its own instance.
     */
    MultithreadedScanner createMultithreadedScanner() {
        return new MultithreadedScannerImpl();
    }

    @Override
    public EasyScanner createEasyScanner() {
        // Each easy scanner is a new session whose settings include applications.
        return new ScanSession(new ScanSettings(true));
    }

    @Override
    public void initAntivirus(Context context, String scanTmpDir, String monitorTmpDir)
            throws LicenseViolationException, IOException {
        // The licence is checked before any folder is touched, so a violation leaves the file
        // system unchanged.
        LicenseChecker.checkLicense();
        for (String dir : new String[] {scanTmpDir, monitorTmpDir}) {
            File folder = new File(dir);
            // An existing folder passes; otherwise mkdirs creates it with any missing parents. If
            // the scan folder fails, the monitor folder is never attempted.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create folder " + dir);
            }
        }
    }

    @Override
    public void setMonitorScanMode(int mode) {
        monitorScanMode = mode;
    }

    @Override
    public void setMonitorCleanMode(int mode) {
        monitorCleanMode = mode;
    }

    @Override
    public void setMonitorListener(MonitorListener listener) {
        monitorListener = listener;
    }

    @Override
    public synchronized void setMonitorState(boolean enabled) throws LicenseViolationException {
        // Only turning the monitor on needs a licence. A violation throws here before the running
        // observers are stopped, so the monitor stays as it was, while turning it off always goes
        // through.
        if (enabled) {
            LicenseChecker.checkLicense();
        }
        // Every earlier observer is stopped first, so enabling twice rebuilds the watch set
        // instead of doubling it.
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
        if (enabled) {
            Context context = NorsaViaImpl.getInstance().getContext();
            for (String folder : StoragePaths.getStorageFolders(context, Integer.MAX_VALUE)) {
                watch(new File(folder));
            }
        }
        // Set last, so isMonitorActive turns true only after all observers are watching.
        monitorActive = enabled;
    }

    /**
     * Watches the folder and each folder below it, as they are now: a FileObserver doesn't see
     * subfolders. Folders that can't be listed are passed over; symbolic links are not followed.
     */
    private void watch(File folder) {
        // Started before its subfolders are listed, so events in this folder during the walk are
        // still caught. The recursion is as deep as the folder tree.
        FileObserver observer = new MonitorObserver(folder);
        observer.startWatching();
        observers.add(observer);
        File[] folders = folder.listFiles(file -> file.isDirectory() && !Files.isSymbolicLink(file.toPath()));
        if (folders != null) {
            for (File child : folders) {
                watch(child);
            }
        }
    }

    @Override
    public boolean isMonitorActive() {
        return monitorActive;
    }

    /**
     * Watches one folder and scans each file written or moved into it with the monitor's scan
     * mode; detections go to the monitor listener.
     */
    final class MonitorObserver extends FileObserver implements MultithreadedScannerListener {
        private final File folder;

        MonitorObserver(File folder) {
            // CLOSE_WRITE fires once a writer closes the file, so the scan sees its finished
            // content; MOVED_TO catches files renamed into the folder.
            super(folder, CLOSE_WRITE | MOVED_TO);
            this.folder = folder;
        }

        @Override
        public void onEvent(int event, String path) {
            // Events about the watch itself have no path.
            if (path == null) {
                return;
            }
            // One file and then finish, so the scanner's threads take this file and then get null.
            EasyScanTarget target = new EasyScanTarget(null);
            target.add(new File(folder, path));
            target.finish();
            // The mode is read at the event, so a changed scan mode applies to the next event.
            createMultithreadedScanner().scan(target, monitorScanMode, this);
        }

        @Override
        public void onMalwareDetected(ScanObject object, ThreatInfo threat, ThreatType type) {
            // Every callback releases its object first. Only malware reaches the listener;
            // suspicious finds are dropped.
            object.release();
            // Read once into a local, so a concurrent setMonitorListener(null) can't leave a null
            // to call.
            MonitorListener listener = monitorListener;
            if (listener != null) {
                listener.onThreatDetected(threat, type);
            }
        }

        @Override
        public void onScanObjectBegin(ScanObject object) {
            object.release();
        }

        @Override
        public void onScanObjectEnd(ScanObject object, ObjectStatus status) {
            object.release();
        }

        @Override
        public void onSuspiciousDetected(ScanObject object, ThreatInfo threat, SuspiciousThreatType type) {
            object.release();
        }
    }
}
