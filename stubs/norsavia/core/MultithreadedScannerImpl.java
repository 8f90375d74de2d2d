package norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.easyscanner.EasyScanObject;
import com.norsavia.antivirus.multithread.MultithreadedScanner;
import com.norsavia.antivirus.multithread.MultithreadedScannerListener;
import com.norsavia.antivirus.multithread.ObjectStatus;
import com.norsavia.antivirus.multithread.ScanTarget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the SDK's native detection engine. Its threads take files from the target and
 * detect the EICAR anti-virus test file: the 68-byte EICAR string at the start, followed only by
 * space, tab, LF, CR or Ctrl-Z, 128 bytes at most. The entries of a zip archive are scanned as
 * objects nested in the file, named "file/entry". There is no signature database.
 */
public final class MultithreadedScannerImpl implements MultithreadedScanner {
    private static final byte[] EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*"
                    .getBytes(StandardCharsets.US_ASCII);
    private static final int EICAR_MAX_LENGTH = 128;
    private static final int THREADS = 2;
    private volatile boolean inProgress;
    private boolean paused;
    private boolean stopped;

    @Override
    public void scan(ScanTarget target, int flags, MultithreadedScannerListener listener) {
        synchronized (this) {
            paused = false;
            stopped = false;
            inProgress = true;
        }
        Thread[] workers = new Thread[THREADS];
        for (int i = 0; i < THREADS; i++) {
            workers[i] = new Thread(() -> {
                File file;
                while (proceed() && (file = target.next()) != null) {
                    scanFile(file, flags, listener);
                }
            });
            workers[i].start();
        }
        for (Thread worker : workers) {
            try {
                worker.join();
            } catch (InterruptedException ignored) {
            }
        }
        inProgress = false;
    }

    @Override
    public boolean isScanInProgress() {
        return inProgress;
    }

    @Override
    public synchronized void pauseScan() {
        if (!inProgress || paused)
            throw new IllegalStateException("Scanning is not running or already paused");
        paused = true;
    }

    @Override
    public synchronized void resumeScan() {
        if (!inProgress || !paused)
            throw new IllegalStateException("Scanning is not paused");
        paused = false;
        notifyAll();
    }

    @Override
    public synchronized void stopScan() {
        if (!inProgress)
            throw new IllegalStateException("Scanning is not running");
        stopped = true;
        notifyAll();
    }

    /**
     * Blocks while paused, then returns whether to take the next file.
     */
    private synchronized boolean proceed() {
        while (paused && !stopped) {
            try {
                wait();
            } catch (InterruptedException ignored) {
            }
        }
        return !stopped;
    }

    private void scanFile(File file, int flags, MultithreadedScannerListener listener) {
        String path = file.getPath();
        try (InputStream in = new FileInputStream(file)) {
            scanObject(path, path, in, flags, listener);
        } catch (FileNotFoundException e) {
            listener.onScanObjectBegin(new Handle(path, path));
            listener.onScanObjectEnd(new Handle(path, path), ObjectStatus.AccessDenied);
        } catch (IOException ignored) {
            // Closing failed after the file was scanned.
        }
    }

    private void scanObject(String path, String name, InputStream stream, int flags,
                            MultithreadedScannerListener listener) {
        listener.onScanObjectBegin(new Handle(path, name));
        ObjectStatus status = ObjectStatus.Ok;
        try {
            InputStream in = new BufferedInputStream(stream);
            byte[] head = new byte[EICAR_MAX_LENGTH + 1];
            in.mark(head.length);
            int length = 0;
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
            in.reset();
            if (isEicar(head, length)) {
                report(path, name, flags, listener);
            } else if (length >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
                ZipInputStream zip = new ZipInputStream(in);
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (!entry.isDirectory()) {
                        scanObject(path, name + "/" + entry.getName(), zip, flags, listener);
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            status = ObjectStatus.UnknownError;
        }
        listener.onScanObjectEnd(new Handle(path, name), status);
    }

    private static boolean isEicar(byte[] head, int length) {
        if (length < EICAR.length || length > EICAR_MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            byte b = head[i];
            if (i < EICAR.length ? b != EICAR[i] : b != ' ' && b != '\t' && b != '\n' && b != '\r' && b != 0x1A) {
                return false;
            }
        }
        return true;
    }

    private static void report(String path, String name, int flags, MultithreadedScannerListener listener) {
        DetectedThreat threat = new DetectedThreat("EICAR-Test-File", "", name, path, flags, 0, false, false);
        SuspiciousThreatType suspicious = ThreatClassifier.classifyHeuristic(threat.getVirusName());
        if (suspicious != null) {
            listener.onSuspiciousDetected(new Handle(path, name), threat, suspicious);
        } else {
            listener.onMalwareDetected(new Handle(path, name), threat, ThreatClassifier.classifyThreat(threat));
        }
    }

    /**
     * One handle per callback; the stand-in holds nothing to free on release.
     */
    private static final class Handle implements EasyScanObject {
        private final String path;
        private final String name;

        Handle(String path, String name) {
            this.path = path;
            this.name = name;
        }

        @Override
        public String getFileFullPath() {
            return path;
        }

        @Override
        public String getObjectName() {
            return name;
        }

        @Override
        public void release() {
        }
    }
}
