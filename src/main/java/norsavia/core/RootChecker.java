package norsavia.core;

import android.os.Build;

import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseViolationException;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary in one of
 * the usual system bin folders.
 */
public final class RootChecker extends CheckTask {
    private static final String[] SU_FOLDERS = {
        "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/",
        "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"
    };

    /**
     * @param searchSu also look for an su binary
     */
    public boolean check(boolean searchSu) throws LicenseViolationException {
        LicenseChecker.checkLicense();
        return probe(searchSu);
    }

    /**
     * Runs under the task's lock, so pause, resume and stop work only while this runs.
     */
    boolean probe(boolean searchSu) {
        lock.lock();
        try {
            // Clears a pause or stop left from an earlier run.
            begin();
            // Checked first and needs no proceed, as it reads no files.
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                return true;
            }
            if (searchSu) {
                for (String folder : SU_FOLDERS) {
                    // Pause and stop take effect between folders; a stop returns false, meaning
                    // not rooted.
                    if (!proceed()) {
                        return false;
                    }
                    if (new File(folder, "su").exists()) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
}
