package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.easyscanner.EasyScanMode;
import com.norsavia.antivirus.multithread.ScanTarget;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The target of an easy scan. ScanThread sets what to scan, FeederThread adds the files it finds
 * and the scanner's threads take them.
 */
final class EasyScanTarget implements ScanTarget {
    /** Queued after the last file. */
    private static final File END = new File("");
    /**
     * Unbounded, so add never blocks the feeder.
     */
    private final LinkedBlockingQueue<File> files = new LinkedBlockingQueue<>();
    /**
     * Empty by default, so the feeder can read these before anything is set.
     */
    List<ApplicationInfo> applications = Collections.emptyList();
    File folder;
    List<String> additionalFolders = Collections.emptyList();
    List<String> foldersToExclude = Collections.emptyList();

    /**
     * @param mode the scan mode; what it covers is set by ScanThread
     */
    EasyScanTarget(EasyScanMode mode) {
    }

    @Override
    public void setApplications(List<ApplicationInfo> applications) {
        this.applications = applications;
    }

    @Override
    public void setFolder(File folder) {
        this.folder = folder;
    }

    @Override
    public void setAdditionalFolders(List<String> folders) {
        additionalFolders = folders;
    }

    @Override
    public void setFoldersToExclude(List<String> folders) {
        foldersToExclude = folders;
    }

    void add(File file) {
        files.add(file);
    }

    /**
     * Marks that no more files come.
     */
    void finish() {
        files.add(END);
    }

    @Override
    public File next() {
        try {
            File file = files.take();
            // Compared by identity, so only this END object ends the scan, not another empty-path
            // file.
            if (file != END) {
                return file;
            }
            // Put back for the other threads taking files.
            files.add(END);
        } catch (InterruptedException ignored) {
        }
        // Null means no more files, and also that the thread was interrupted.
        return null;
    }
}
