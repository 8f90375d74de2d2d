/*
 * Runs one scan at a time for an EasyScanner caller and receives the MultithreadedScanner
 * callbacks for it. scan holds scanLock from start to finish, so isScanInProgress is true exactly
 * while some thread is inside scan, and pauseScan, resumeScan and stopScan throw otherwise. Those
 * three change the volatile scanning and paused flags under this object's monitor, while worker
 * code polls shouldContinue, which waits on that same monitor during a pause. Detections and
 * counts go into the ScanResult created at the start of each scan, and each callback either hands
 * the object to the listener or releases it when there is none.
 */
package norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.easyscanner.EasyScanMode;
import com.norsavia.antivirus.easyscanner.EasyScanObject;
import com.norsavia.antivirus.easyscanner.EasyScanObjectStatus;
import com.norsavia.antivirus.easyscanner.EasyScanResult;
import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.antivirus.easyscanner.EasyScannerListener;
import com.norsavia.antivirus.multithread.MultithreadedScanner;
import com.norsavia.antivirus.multithread.MultithreadedScannerListener;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanObject;
import com.norsavia.featureusagestatistics.EventName;
import com.norsavia.license.LicenseViolationException;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

final class ScanSession implements EasyScanner, MultithreadedScannerListener {
    /**
     * Read by ScanThread to decide whether installed applications are scanned.
     */
    final ScanSettings settings;
    private final ReentrantLock scanLock = new ReentrantLock();
    /**
     * Replaced by a fresh ScanResult at the start of every scan, so getResult gives the latest
     * scan's data, or null before the first one.
     */
    ScanResult result;
    EasyScannerListener listener;
    /**
     * Set true when scan starts, false by stopScan or when scan returns; shouldContinue reports
     * it.
     */
    private volatile boolean scanning;
    private volatile boolean paused;
    /*package*/ MultithreadedScanner multithreadedScanner;
    /**
     * Created by the first scan whose mode checks root, then reused.
     */
    private RootChecker rootChecker;

    public ScanSession(ScanSettings cache) {
        settings = cache;
    }

    /**
     * Blocks while paused, then returns whether scanning should go on
     */
    final boolean shouldContinue() {
        // The unsynchronized volatile check keeps the usual unpaused case off the monitor; the
        // loop re-tests both flags after each wake-up, and an interrupt just goes back to waiting.
        if (paused && scanning) {
            synchronized (this) {
                while (paused && scanning) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // NOP
                    }
                }
            }
        }

        return scanning;
    }

    @Override
    public final EasyScanResult getResult() {
        return result;
    }

    @Override
    public final boolean isScanInProgress() {
        // isLocked is true while any thread holds the lock, which here means some scan call has
        // not yet reached its finally block.
        return scanLock.isLocked();
    }

    @Override
    public final void onMalwareDetected(ScanObject scanObject, ThreatInfo threat, ThreatType threatCategory) {
        // Adware and Riskware go to result.riskware and the riskware callback; every other type,
        // TrojanBanker included, goes to malware.
        switch (threatCategory) {
            case Adware:
            case Riskware: {
                // Reading the field once keeps the lock and the add on the same list even if a new
                // scan replaces result.
                ScanResult $result = this.result;
                synchronized ($result.riskware) {
                    $result.riskware.add(threat);
                }

                if (listener != null)
                    listener.onRiskwareDetected((EasyScanObject) scanObject, threat);

                break;
            }
            default: {
                ScanResult $result = this.result;
                synchronized ($result.malware) {
                    $result.malware.add(threat);
                }

                if (listener != null)
                    listener.onMalwareDetected((EasyScanObject) scanObject, threat);
            }
        }

        // With no listener nothing else holds the object, so it is released here; with one it is
        // passed on unreleased.
        if (listener == null)
            scanObject.release();
    }

    @Override
    public final void onScanObjectBegin(ScanObject scanObject) {
        if (listener != null)
            listener.onObjectBegin((EasyScanObject) scanObject);
        else
            scanObject.release();
    }

    @Override
    public final void onScanObjectEnd(ScanObject scanObject,
                                      ObjectStatus status) {
        // Only objects whose name equals their file path count as scanned files, while every
        // object adds one to either okObjects or failedObjects; Ok adds to okObjects, AccessDenied
        // to failedObjects.
        if (scanObject.getFileFullPath().equals(scanObject.getObjectName())) {
            result.filesScanned.incrementAndGet();
        }

        (status == ObjectStatus.Ok ? result.okObjects : result.failedObjects).incrementAndGet();

        if (listener != null) {
            EasyScanObject callbackInfo = (EasyScanObject) scanObject;
            EasyScanObjectStatus callbackStatus;
            // Each ObjectStatus maps to the EasyScanObjectStatus of the same name; any other value
            // throws IllegalArgumentException.
            switch (status) {
                case AccessDenied:
                    callbackStatus = EasyScanObjectStatus.AccessDenied;
                    break;
                case Canceled:
                    callbackStatus = EasyScanObjectStatus.Canceled;
                    break;
                case Skipped:
                    callbackStatus = EasyScanObjectStatus.Skipped;
                    break;
                case UnknownError:
                    callbackStatus = EasyScanObjectStatus.UnknownError;
                    break;
                case WriteError:
                    callbackStatus = EasyScanObjectStatus.WriteError;
                    break;
                case Ok:
                    callbackStatus = EasyScanObjectStatus.Ok;
                    break;
                default:
                    throw new IllegalArgumentException("Wrong status: " + status);
            }
            listener.onObjectEnd(callbackInfo, callbackStatus);
        } else {
            scanObject.release();
        }
    }

    @Override
    public final void onSuspiciousDetected(ScanObject scanObject, ThreatInfo threat,
                                           SuspiciousThreatType maybeMalware) {
        // Suspicious findings are neither stored in the result nor passed to the listener.
        scanObject.release();
    }

    @Override
    public final void pauseScan() {
        // The lock test is outside the monitor; paused is tested and set inside it, so two
        // concurrent pause calls cannot both pass.
        if (!isScanInProgress())
            throw new IllegalStateException("Scanning is not running");

        synchronized (this) {
            if (paused)
                throw new IllegalStateException("Scanning is already paused");

            MultithreadedScanner $mtScanner = multithreadedScanner;
            if ($mtScanner != null && $mtScanner.isScanInProgress()) {
                // IllegalStateException from a component is ignored because it may finish between
                // the isScanInProgress or isLocked test and this call.
                try {
                    multithreadedScanner.pauseScan();
                } catch (IllegalStateException ignored) {
                }
            }
            CheckTask $rootChecker = rootChecker;
            if ($rootChecker != null && $rootChecker.lock.isLocked()) {
                try {
                    rootChecker.pause();
                } catch (IllegalStateException ignored) {
                }
            }

            // Set even when neither component was running, so workers polling shouldContinue still
            // block.
            paused = true;
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    @Override
    public final void resumeScan() {
        if (!isScanInProgress())
            throw new IllegalStateException("Scanning is not running");

        synchronized (this) {
            if (!paused)
                throw new IllegalStateException("Scanning is not paused");

            MultithreadedScanner $mtScanner = multithreadedScanner;
            if ($mtScanner != null && $mtScanner.isScanInProgress()) {
                try {
                    multithreadedScanner.resumeScan();
                } catch (IllegalStateException ignored) {
                }
            }
            CheckTask $rootChecker = rootChecker;
            if ($rootChecker != null && $rootChecker.lock.isLocked()) {
                try {
                    rootChecker.resume();
                } catch (IllegalStateException ignored) {
                }
            }

            paused = false;
            // Wakes the workers blocked in shouldContinue. No wake-up is needed after a stop,
            // because stopScan already cleared paused and notified.
            if (scanning)
                notifyAll();
        }
    }

    @Override
    public final EasyScanResult scan(EasyScanMode type) {
        // Blocks until the scan ends and passes no listener, so the callbacks release every
        // object.
        scan(type, null);
        return getResult();
    }

    @Override
    public final void scan(EasyScanMode type, EasyScannerListener scanListener) {
        if (type == null)
            type = EasyScanMode.Basic;

        // Held until the finally block; a second scan call from another thread waits here until
        // the first returns.
        scanLock.lock();
        try {
            scanning = true;
            // A pause left over from an earlier scan would hold this one's workers.
            paused = false;
            this.listener = scanListener;
            result = new ScanResult();

            int defaultFlags;
            boolean isKisaScanner, shouldScanRoot;

            // Basic and Light share flags but differ in the extra options and root check;
            // Recommended and LightPlus get identical settings here and differ only in what
            // ScanThread and EasyScanTarget do with the mode.
            switch (type) {
                case Basic: {
                    defaultFlags = 1024 + 512;
                    isKisaScanner = false;
                    shouldScanRoot = false;
                    break;
                }
                case Light: {
                    defaultFlags = 1024 + 512;
                    isKisaScanner = true;
                    shouldScanRoot = true;
                    break;
                }
                case Recommended: {
                    defaultFlags = 512;
                    isKisaScanner = true;
                    shouldScanRoot = true;
                    break;
                }
                case LightPlus: {
                    defaultFlags = 512;
                    isKisaScanner = true;
                    shouldScanRoot = true;
                    break;
                }
                case Full: {
                    defaultFlags = 512 + 524288;
                    isKisaScanner = true;
                    shouldScanRoot = true;
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Wrong mode: " + type);
                }
            }

            // Every mode enables its own flags; all modes except Basic also enable the 32768 |
            // 65536 pair.
            ScanOptions.enable(defaultFlags);
            if (isKisaScanner) {
                ScanOptions.enable(32768 | 65536);
            }

            if (multithreadedScanner == null)
                multithreadedScanner = AntivirusCore.getInstance().createMultithreadedScanner();

            EasyScanTarget fs = new EasyScanTarget(type);
            // Shared by ScanThread and FeederThread; ScanThread sets it once the target's
            // applications and folders are filled in.
            AtomicBoolean bool = new AtomicBoolean(false);
            ScanThread scanThread = new ScanThread(this, fs, type, bool, defaultFlags);
            scanThread.start();
            FeederThread feederThread = new FeederThread(this, fs, bool, type);
            feederThread.start();

            // The root check runs on the calling thread while the two threads work; a
            // LicenseViolationException leaves result.rooted as ScanResult set it and the scan
            // goes on.
            if (shouldScanRoot) {
                if (rootChecker == null)
                    rootChecker = new RootChecker();

                try {
                    result.rooted = rootChecker.check(true);
                    if (result.rooted) {
                        if (listener != null) {
                            listener.onRooted();
                        }
                    }
                } catch (LicenseViolationException lvEx) {
                    // NOP
                }
            }

            // Both threads are joined before returning so the result is complete; an interrupt
            // ends the wait on that thread and moves on to the next.
            try {
                scanThread.join();
            } catch (InterruptedException ignored) {
            }
            try {
                feederThread.join();
            } catch (InterruptedException ignored) {
            }
        } finally {
            // Runs even if a mode check or thread start throws, so the lock is always released and
            // the usage event reported.
            scanning = false;
            scanLock.unlock();
            FeatureUsageStats.getInstance().report(EventName.IsEasyScannerUsed, "true");
        }
    }

    /**
     * Stops scanner without waiting for it
     */
    @Override
    public final void stopScan() {
        if (!isScanInProgress())
            throw new IllegalStateException("Scanning is not running");

        synchronized (this) {
            // A second stop before scan returns finds scanning already false and does nothing.
            if (scanning) {
                // Cleared first so workers woken below get false from shouldContinue and end.
                scanning = false;

                MultithreadedScanner $mtScanner = multithreadedScanner;
                if ($mtScanner != null && $mtScanner.isScanInProgress()) {
                    try {
                        multithreadedScanner.stopScan();
                    } catch (IllegalStateException ignored) {
                    }
                }
                CheckTask $rootChecker = rootChecker;
                if ($rootChecker != null && $rootChecker.lock.isLocked()) {
                    try {
                        rootChecker.stop();
                    } catch (IllegalStateException ignored) {
                    }
                }

                // Wakes workers blocked in shouldContinue so they see the stop, and drops the
                // pause so isPaused reads false afterwards.
                if (paused) {
                    paused = false;
                    notifyAll();
                }
            }
        }
    }
}
