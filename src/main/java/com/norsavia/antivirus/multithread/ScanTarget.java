package com.norsavia.antivirus.multithread;

import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.List;

/**
 * What a scan covers, and the files to scan as they are found.
 */
public interface ScanTarget {
    void setApplications(List<ApplicationInfo> applications);

    void setFolder(File folder);

    /**
     * Folders are path strings, the form StoragePaths returns.
     */
    void setAdditionalFolders(List<String> folders);

    void setFoldersToExclude(List<String> folders);

    /**
     * Blocks until the next file is found.
     *
     * @return null when there are no more files
     */
    File next();
}
