package norsavia.core;

import android.content.pm.ApplicationInfo;

import com.norsavia.antivirus.easyscanner.EasyScanMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Waits until ScanThread has set up the target, then finds the files to scan and adds them to
 * the target: the applications' package files first, then the files of the folders. Symbolic
 * links are not followed.
 */
final class FeederThread extends Thread {
    private final ScanSession scanner;
    private final EasyScanTarget target;
    private final AtomicBoolean readyFlag;

    FeederThread(ScanSession scanner, EasyScanTarget target, AtomicBoolean readyFlag, EasyScanMode mode) {
        this.scanner = scanner;
        this.target = target;
        this.readyFlag = readyFlag;
    }

    @Override
    public void run() {
        try {
            // Whoever sets readyFlag must then call notify on the target while holding its lock,
            // or this thread waits forever.
            synchronized (target) {
                while (!readyFlag.get()) {
                    target.wait();
                }
            }
            // Application package files are queued before any folder's files.
            for (ApplicationInfo application : target.applications) {
                if (!feed(new File(application.sourceDir))) {
                    // A stop ends the feed at once; finally still ends the target.
                    return;
                }
            }
            if (target.folder != null) {
                walk(target.folder.getAbsolutePath());
            }
            for (String folder : target.additionalFolders) {
                walk(folder);
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            // The scanner's threads wait for more files until the target is finished.
            target.finish();
        }
    }

    /**
     * @return false when the scan is stopped
     */
    private boolean feed(File file) {
        if (!scanner.shouldContinue()) {
            return false;
        }
        // Counted as it is queued, so filesCount counts files found, not files scanned.
        scanner.result.filesCount.incrementAndGet();
        target.add(file);
        return true;
    }

    private void walk(String folder) throws IOException {
        Files.walkFileTree(new File(folder).toPath(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                // Compared as exact strings, so an excluded path must be written exactly as the
                // walk writes it, e.g. with no trailing slash.
                return target.foldersToExclude.contains(dir.toString())
                        ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                // By default walkFileTree does not follow links, so a link shows here as not
                // regular and is skipped.
                if (!attrs.isRegularFile()) {
                    return FileVisitResult.CONTINUE;
                }
                return feed(file.toFile()) ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException e) {
                // A file that can't be read is skipped and the walk goes on.
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException e) {
                // A folder whose listing fails part-way is passed over, like a file that can't be visited.
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
