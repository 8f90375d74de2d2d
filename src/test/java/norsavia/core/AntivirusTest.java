/*
 * Tests the antivirus core against files holding the EICAR text. Before each test,
 * NorsaViaImpl.init points the SDK at a fresh temporary folder, and the tests then write files
 * under the public Downloads directory or a temporary folder. They cover easy scans in Light and
 * Basic mode with their counters and callbacks, and pause, resume and stop from another thread.
 * They also cover root detection by build tags, the device settings status, and the on-access
 * observer that shows a toast for a found threat. Recorder logs callbacks in order and can hold
 * the scan thread at an object's begin.
 */
package norsavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.Settings;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.a0.SecurityState;
import com.norsavia.antivirus.easyscanner.EasyScanMode;
import com.norsavia.antivirus.easyscanner.EasyScanObject;
import com.norsavia.antivirus.easyscanner.EasyScanObjectStatus;
import com.norsavia.antivirus.easyscanner.EasyScanResult;
import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.antivirus.easyscanner.EasyScannerListener;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.LicenseViolationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AntivirusTest {
    /**
     * The scanner reports this text as EICAR-Test-File; AppTest writes it too.
     */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Each test gives the SDK its own new folder, so what one test leaves there does not reach
        // the next.
        NorsaViaImpl.getInstance().init(app, tmp.newFolder());
    }

    @Test
    public void easyScanFindsEicarFilesInDownloads() throws IOException {
        // The first file has a trailing CRLF and must still be found. clean.txt has one extra
        // character at the end and must not be.
        File top = write(new File(downloads, "eicar.com"), EICAR + "\r\n");
        File nested = write(new File(downloads, "sub/eicar.txt"), EICAR);
        write(new File(downloads, "clean.txt"), EICAR + "!");

        EasyScanResult result = AntivirusCore.getInstance().createEasyScanner().scan(EasyScanMode.Light);

        HashSet<String> paths = new HashSet<>();
        for (ThreatInfo threat : result.getMalwareList()) {
            paths.add(threat.getFileFullPath());
        }
        // Compared as a set, so the order in which the scanner walks the tree doesn't matter. The
        // size check below catches a path reported twice.
        assertEquals(new HashSet<>(Arrays.asList(top.getPath(), nested.getPath())), paths);
        assertEquals(2, result.getMalwareList().size());
        assertTrue(result.getRiskwareList().isEmpty());
        // All three files count, the clean one included.
        assertEquals(3, result.getFilesCount());
        assertEquals(3, result.getFilesScanned());
        assertFalse(result.isRooted());
    }

    @Test
    public void basicScanChecksOtherAppsPackagesWithNestedObjects() throws IOException {
        // An APK is a zip archive. The EICAR text sits in an entry, so only a scan that opens
        // archives finds it.
        File apk = tmp.newFile("bad.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/x.com"));
            zip.write(EICAR.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.bad";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // Installing the package exposes its sourceDir to the scanner through the package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        // Basic mode leaves Downloads alone: this file appears in no event and in no count.
        write(new File(downloads, "eicar.com"), EICAR);

        // A hold count of 0 means begin never waits.
        Recorder recorder = new Recorder(0);
        EasyScanner scanner = AntivirusCore.getInstance().createEasyScanner();
        scanner.scan(EasyScanMode.Basic, recorder);

        String entry = apk.getPath() + "/assets/x.com";
        // The entry is named by the APK path plus "/assets/x.com" and reported between the
        // archive's begin and end. objectsScanned 2 counts the archive and its entry, while
        // filesCount counts only the APK.
        assertEquals(Arrays.asList("begin " + apk, "begin " + entry, "malware " + entry + " EICAR-Test-File",
                "end " + entry + " Ok", "end " + apk + " Ok"), recorder.events);
        EasyScanResult result = scanner.getResult();
        assertEquals(1, result.getFilesCount());
        assertEquals(1, result.getFilesScanned());
        assertEquals(2, result.getObjectsScanned());
        assertEquals(0, result.getObjectsSkipped());
    }

    @Test
    public void scanControl() throws Exception {
        EasyScanner scanner = AntivirusCore.getInstance().createEasyScanner();
        // With no scan running, each control call throws IllegalStateException.
        assertThrows(IllegalStateException.class, scanner::pauseScan);
        assertThrows(IllegalStateException.class, scanner::resumeScan);
        assertThrows(IllegalStateException.class, scanner::stopScan);
        for (int i = 0; i < 5; i++) {
            write(new File(downloads, i + ".txt"), EICAR);
        }
        // A hold of 1 keeps the scan thread blocked in the first onObjectBegin until it is
        // released, so the control calls below act on a scan in progress.
        Recorder recorder = new Recorder(1);
        Thread scan = new Thread(() -> scanner.scan(EasyScanMode.Light, recorder));
        scan.start();
        // Waits until the first object has begun, so the scan is known to be running.
        assertTrue(recorder.begun.await(10, TimeUnit.SECONDS));

        scanner.pauseScan();
        // A second pause throws, as does resuming a running scan: each call needs the opposite
        // state.
        assertThrows(IllegalStateException.class, scanner::pauseScan);
        scanner.resumeScan();
        assertThrows(IllegalStateException.class, scanner::resumeScan);
        scanner.pauseScan();
        // stopScan works on a paused scan, and a pause after the stop is still accepted.
        scanner.stopScan();
        scanner.pauseScan();
        // Releasing the hold lets the scan thread leave onObjectBegin and see the stop.
        recorder.hold.countDown();
        scan.join(10000);

        assertFalse(scan.isAlive());
        assertFalse(scanner.isScanInProgress());
        // Fewer than 5 files, because the stop ended the scan early.
        assertTrue(scanner.getResult().getFilesScanned() < 5);
        // A pause left after the stop doesn't hold the next scan.
        scan = new Thread(() -> scanner.scan(EasyScanMode.Light));
        scan.start();
        scan.join(10000);
        assertEquals(5, scanner.getResult().getFilesScanned());
    }

    @Test
    public void rootCheck() {
        // RootDetector refuses without a licence, so RootChecker.probe is called directly.
        // release-keys tags give not rooted; test-keys among the tags give rooted.
        assertThrows(LicenseViolationException.class, () -> com.norsavia.r.RootDetector.getInstance().isRooted());
        ShadowBuild.setTags("release-keys");
        assertFalse(new RootChecker().probe(true));
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(new RootChecker().probe(true));
    }

    @Test
    public void deviceSettingsCheck() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        shadowOf(keyguard).setIsDeviceSecure(false);
        com.norsavia.antivirus.a0.SecurityStatusReport status = new com.norsavia.antivirus.a0.SystemSecurityChecker(app).check();
        // With ADB on and no secure keyguard, the status is 0x5 and the state Unsafe. With both
        // cleared, it drops to 0 and Safe.
        assertEquals(0x5, status.getStatus());
        assertEquals(SecurityState.Unsafe, status.getState());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        shadowOf(keyguard).setIsDeviceSecure(true);
        status = new com.norsavia.antivirus.a0.SystemSecurityChecker(app).check();
        assertEquals(0, status.getStatus());
        assertEquals(SecurityState.Safe, status.getState());
    }

    @Test
    public void onAccessMonitorAndInit() throws IOException {
        AntivirusCore core = AntivirusCore.getInstance();
        core.setMonitorListener(new com.zenvitra.mi_ksp_security.OnAccessScanListener(app));
        // Turning the monitor on needs a licence, so the call throws and the monitor stays
        // inactive. initAntivirus is refused the same way.
        assertThrows(LicenseViolationException.class, () -> core.setMonitorState(true));
        assertFalse(core.isMonitorActive());
        assertThrows(LicenseViolationException.class,
                () -> core.initAntivirus(app, tmp.getRoot() + "/s", tmp.getRoot() + "/m"));

        File folder = tmp.newFolder();
        // An inner-class observer built straight from the core. Calling onEvent by hand feeds it
        // events without a real file system watch.
        FileObserver observer = core.new MonitorObserver(folder);
        write(new File(folder, "clean.txt"), "hello");
        // CLOSE_WRITE on the clean file raises no toast. Only the EICAR file does, so exactly 1 is
        // expected.
        observer.onEvent(FileObserver.CLOSE_WRITE, "clean.txt");
        write(new File(folder, "new.com"), EICAR);
        observer.onEvent(FileObserver.CLOSE_WRITE, "new.com");
        // Idling runs any toast the observer posted to the main thread before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Threat:EICAR-Test-File Malware", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates parent folders first, so nested paths such as sub/eicar.txt work. Writes the text as
     * ASCII bytes and returns the file.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII)).toFile();
    }

    /** Records the callbacks; holds each object's begin until released. */
    static final class Recorder implements EasyScannerListener {
        /**
         * A CopyOnWriteArrayList, because callbacks run on the scan thread while the test thread
         * reads the list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Counted down on the first begin, so the test can tell the scan is running.
         */
        final CountDownLatch begun = new CountDownLatch(1);
        /**
         * Releases needed before any begin may return; once it reaches zero, every later begin
         * passes straight through.
         */
        final CountDownLatch hold;

        Recorder(int held) {
            hold = new CountDownLatch(held);
        }

        public void onObjectBegin(EasyScanObject o) {
            events.add("begin " + o.getObjectName());
            begun.countDown();
            try {
                // Waits ten seconds at most, so a test that never releases the hold still
                // finishes. An interrupt ends the wait early.
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }

        public void onObjectEnd(EasyScanObject o, EasyScanObjectStatus s) {
            events.add("end " + o.getObjectName() + " " + s);
        }

        public void onMalwareDetected(EasyScanObject o, ThreatInfo t) {
            events.add("malware " + t.getObjectName() + " " + t.getVirusName());
        }

        public void onRiskwareDetected(EasyScanObject o, ThreatInfo t) {
            events.add("riskware " + t.getObjectName());
        }

        public void onRooted() {
            events.add("rooted");
        }
    }
}
