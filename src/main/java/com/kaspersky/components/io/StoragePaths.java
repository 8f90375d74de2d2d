package com.kaspersky.components.io;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders of the device's storage volumes.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    /**
     * @return the folders of all storage volumes, at most max of them
     */
    public static List<String> getStorageFolders(Context context, int max) {
        // The limit is checked before each add, so a max of 0 or less gives an empty list. Folders
        // come in the order the platform lists the volumes, so the first max of them are kept. A
        // volume without a directory is skipped.
        List<String> folders = new ArrayList<>();
        for (StorageVolume volume : getVolumes(context)) {
            File dir = volume.getDirectory();
            if (dir != null && folders.size() < max) {
                folders.add(dir.getAbsolutePath());
            }
        }
        return folders;
    }

    /**
     * @return the folders of the secondary storage volumes and, when it is removable, of the
     * primary one; at most max of them
     */
    public static List<String> getFoldersToExclude(Context context, boolean primaryRemovable, int max) {
        List<String> folders = new ArrayList<>();
        for (StorageVolume volume : getVolumes(context)) {
            File dir = volume.getDirectory();
            // A secondary volume is always listed, and the primary one only when primaryRemovable
            // is true. Example: a primary volume and one card, with primaryRemovable false, give
            // only the card's folder.
            if (dir != null && (!volume.isPrimary() || primaryRemovable) && folders.size() < max) {
                folders.add(dir.getAbsolutePath());
            }
        }
        return folders;
    }

    private static List<StorageVolume> getVolumes(Context context) {
        // StorageVolume.getDirectory needs API 30 or later.
        return ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
    }
}
