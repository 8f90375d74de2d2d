/*
 * Fills the shared ScanTarget for one scan on its own thread, then runs the multithreaded scan
 * over it and blocks until that ends. It first gathers installed applications minus this app's own
 * package, when settings ask for them, then sets folders according to the mode. Setting readyFlag
 * and notifying on the target tell the FeederThread, started by ScanSession.scan with the same
 * flag, that the target is ready. ScanSession gets the scan callbacks and, through shouldContinue,
 * can pause or stop both phases.
 */
package norsavia.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.kaspersky.components.io.StoragePaths;
import com.norsavia.antivirus.easyscanner.EasyScanMode;
import com.norsavia.antivirus.multithread.ScanTarget;
import com.norsavia.impl.NorsaViaImpl;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import android.content.pm.ApplicationInfo;

import com.norsavia.shared.SdkUtils;

final class ScanThread extends Thread {
    private ScanSession scanner;
    private ScanTarget fileScanner;
    private EasyScanMode scanMode;
    private AtomicBoolean readyFlag;
    private int scanFlags;

    ScanThread(ScanSession scanner, ScanTarget fileScanner, EasyScanMode scanMode, AtomicBoolean readyFlag,
               int scanFlags) {
        super();
        this.scanner = scanner;
        this.fileScanner = fileScanner;
        this.scanMode = scanMode;
        this.readyFlag = readyFlag;
        this.scanFlags = scanFlags;
    }

    @Override
    public final void run() {
        if (scanner.settings.shouldScanApplications()) {
            // Exclude own application
            Context context = NorsaViaImpl.getInstance().getContext();
            String packageToExclude = context.getPackageName();

            List<ApplicationInfo> installedPackages = SdkUtils.getInstalledApplications(context, 0);
            Iterator<ApplicationInfo> iterator = installedPackages.iterator();

            // Each step consults shouldContinue, so a pause blocks here and a stop ends the loop
            // early, leaving the remaining packages in the list.
            while (iterator.hasNext() && scanner.shouldContinue()) {
                ApplicationInfo curPackage = iterator.next();

                // Every package but the own one is skipped; only a match is removed, and a null
                // own name removes nothing.
                if (packageToExclude == null || !curPackage.packageName.equals(packageToExclude))
                    continue;

                iterator.remove();
            }

            fileScanner.setApplications(installedPackages);
        }

        // Basic has no case, so no folder is set for it; Light and LightPlus get only the public
        // Downloads directory, and only when it exists as a directory.
        switch (scanMode) {
            case LightPlus:
            case Light: {
                File rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (rootDirectory != null && rootDirectory.isDirectory()) {
                    fileScanner.setFolder(rootDirectory);
                }
                break;
            }
            case Full: {
                fileScanner.setFolder(new File("/"));
                // From API 30, the storage folders returned by StoragePaths are added alongside
                // the root folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fileScanner.setAdditionalFolders(StoragePaths.getStorageFolders(
                        NorsaViaImpl.getInstance().getContext(), Integer.MAX_VALUE));
                }
                break;
            }
            case Recommended: {
                Context context = NorsaViaImpl.getInstance().getContext();
                fileScanner.setFolder(new File("/"));
                // Whether external storage is removable decides the excluded folders and, on API
                // 30 and up, whether the primary volume directory is added back.
                fileScanner.setFoldersToExclude(StoragePaths.getFoldersToExclude(context,
                    Environment.isExternalStorageRemovable(), Integer.MAX_VALUE));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageRemovable()) {
                    StorageManager strMng = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                    if (strMng != null) {
                        StorageVolume storageVolume = strMng.getPrimaryStorageVolume();
                        // getDirectory returns null for a volume that is not mounted, hence the
                        // check below.
                        File primaryVolumeDir = storageVolume.getDirectory();
                        if (primaryVolumeDir != null) {
                            fileScanner.setAdditionalFolders(
                                Collections.singletonList(primaryVolumeDir.getAbsolutePath()));
                        }
                    }
                }
                break;
            }
        }

        // Setting the flag under the monitor lets a thread that tests it under the same monitor
        // before waiting not miss the notify, and notify throws IllegalMonitorStateException
        // unless the monitor is held.
        synchronized (fileScanner) {
            readyFlag.set(true);
            fileScanner.notify();
        }

        // A stop during preparation still signals readiness above but skips the scan.
        if (scanner.shouldContinue())
            scanner.multithreadedScanner.scan(fileScanner, scanFlags, scanner);
    }
}
