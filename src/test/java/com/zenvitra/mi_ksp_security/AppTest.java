/*
 * Drives the app end to end as its Dart UI does. Each call is encoded with the pigeon codec and
 * sent on a dev.flutter.pigeon.FlutterToNativeAPIs channel; its reply is decoded into a map
 * holding either result or error. setUp starts the main activity and pumps the main looper until
 * the SDK logs its initialization status. Here that status is NeedNewLicenseCode, so licensed
 * calls fail until passInit plants the antivirus and security checker that init would set.
 * StartExample reuses the static send, logged, idleUntil and waitFor helpers.
 */
package com.zenvitra.mi_ksp_security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The app as the Dart UI sees it: the test sends channel messages through the engine's messenger.
 * The application is created lazily, so the device id is set before its init starts, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppTest {
    private MainActivity activity;
    private KSPMainApplication app;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (KSPMainApplication) activity.getApplication();
        // Init reports its outcome only through the log, so setUp waits for the status line.
        waitFor(() -> logged("SDK initialization status="));
    }

    /** Sets what init sets once the licence is valid, so the jobs behind the check can run. */
    private void passInit() {
        // Without these two fields, runEasyScanner and checkDeviceSettings answer with an
        // IllegalStateException error, as the tests below show. The names must match
        // KSPMainApplication's fields.
        ReflectionHelpers.setField(app, "antivirus", com.norsavia.antivirus.AntivirusProvider.getAntivirus());
        ReflectionHelpers.setField(app, "securityChecker", new com.norsavia.antivirus.a0.SystemSecurityChecker(app));
    }

    /** Sends a call the way the Dart side does; the future gets the decoded reply. */
    static CompletableFuture<Map<?, ?>> send(MainActivity activity, String method, Object... args) {
        CompletableFuture<Map<?, ?>> reply = new CompletableFuture<>();
        // The channel name is the pigeon prefix plus the method name. All arguments go as one
        // encoded list, and the future completes only when the app answers.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("dev.flutter.pigeon.FlutterToNativeAPIs." + method,
                FlutterToNativeApiSetup.getCodec().encodeMessage(Arrays.asList(args)),
                bytes -> reply.complete((Map<?, ?>) FlutterToNativeApiSetup.getCodec().decodeMessage(bytes)));
        return reply;
    }

    private Object call(String method, Object... args) throws Exception {
        CompletableFuture<Map<?, ?>> reply = send(activity, method, args);
        waitFor(reply::isDone);
        Map<?, ?> map = reply.get();
        // A reply carries either an error or a result. Returning whichever is present lets tests
        // assert on error codes and results alike.
        return map.containsKey("error") ? map.get("error") : map.get("result");
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Runs the main looper until done, ten seconds at most; returns whether it is done. */
    static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep give the ten-second bound. Idling runs
        // posted main-thread work, and sleeping gives background threads time to progress.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks again after the loop, so a condition met in the last round still counts.
        return done.getAsBoolean();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        assertTrue(idleUntil(done));
    }

    @Test
    public void startEndsInNeedNewLicenseCodeAndWebFilterIsRefused() throws Exception {
        assertTrue(logged("SDK initialization status=NeedNewLicenseCode"));
        // While the licence status is NeedNewLicenseCode, enableWebFilter answers -16.
        assertEquals(-16L, call("enableWebFilter"));
    }

    @Test
    public void easyScanOfDownloads() throws Exception {
        // Before passInit, the scan is refused with an IllegalStateException error code.
        assertEquals("IllegalStateException", ((Map<?, ?>) call("runEasyScanner", "Light")).get("code"));
        passInit();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File eicar = new File(downloads, "a/eicar.com");
        eicar.getParentFile().mkdirs();
        // Reuses AntivirusTest's EICAR text, which the scanner reports as EICAR-Test-File.
        Files.write(eicar.toPath(), norsavia.core.AntivirusTest.EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(downloads, "clean.txt").toPath(), new byte[]{1});

        // Light mode walks the Downloads tree. The nested a/eicar.com and clean.txt make 2 files,
        // and only the first is malware.
        Map<String, Object> result = ((Messages.ScanResult2) call("runEasyScanner", "Light")).toMap();
        assertEquals("Light", result.get("scanMode"));
        assertEquals(false, result.get("isRootedDevice"));
        assertEquals(2L, result.get("filesCount"));
        assertEquals(2L, result.get("filesScanned"));
        assertEquals(2L, result.get("objectsScanned"));
        assertEquals(0L, result.get("objectsSkipped"));
        List<?> malware = (List<?>) result.get("malwareList");
        assertEquals(1, malware.size());
        Map<String, Object> threat = ((Messages.ThreatInfo) malware.get(0)).toMap();
        assertEquals(eicar.getPath(), threat.get("fileFullPath"));
        assertEquals("EICAR-Test-File", threat.get("virusName"));
        assertEquals(Collections.emptyList(), result.get("riskwareList"));

        // Quick is not supported. The call still answers, with zero files, and the app logs the
        // refusal.
        result = ((Messages.ScanResult2) call("runEasyScanner", "Quick")).toMap();
        assertEquals(0L, result.get("filesCount"));
        assertTrue(logged("Unsupport scan mode Quick"));

        // A null mode comes back as a NullPointerException error rather than a result.
        assertEquals("NullPointerException", ((Map<?, ?>) call("runEasyScanner", (Object) null)).get("code"));
    }

    @Test
    public void onAccessScanIsRefused() throws Exception {
        // On-access scanning answers false both before and after passInit, so the fields planted
        // there do not enable it.
        assertEquals(false, call("startOnAccessScan"));
        passInit();
        assertEquals(false, call("startOnAccessScan"));
    }

    @Test
    public void deviceSettings() throws Exception {
        assertEquals("IllegalStateException", ((Map<?, ?>) call("checkDeviceSettings")).get("code"));
        passInit();
        // ADB enabled and an insecure keyguard must show as USB debugging on and low password
        // quality. The second round clears both and expects both flags false.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        Map<String, Object> settings = ((Messages.DeviceSettings) call("checkDeviceSettings")).toMap();
        assertEquals(true, settings.get("usbDebugOn"));
        assertEquals(true, settings.get("devicePasswordQualityLow"));

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        settings = ((Messages.DeviceSettings) call("checkDeviceSettings")).toMap();
        assertEquals(false, settings.get("usbDebugOn"));
        assertEquals(false, settings.get("devicePasswordQualityLow"));
    }

    @Test
    public void rootCheckLogsTheViolationAndDoesNotAnswer() throws Exception {
        // Sent without waiting. The app logs a licence violation and never replies, so the future
        // stays incomplete even after the looper drains.
        CompletableFuture<Map<?, ?>> reply = send(activity, "checkIsRootedDevice");
        waitFor(() -> logged("The device root check failed due to license violation"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.isDone());
    }

    @Test
    public void uninstallStartsTheSystemScreenAndAnswers() throws Exception {
        CompletableFuture<Map<?, ?>> reply = send(activity, "uninstallPackage", "com.example.victim");
        // The system uninstall screen is started with a package: URI built from the argument.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, intent.getAction());
        assertEquals("package:com.example.victim", intent.getDataString());
        // containsKey tells a present null result apart from a reply that has no result at all.
        assertTrue(reply.get().containsKey("result"));
        assertNull(reply.get().get("result"));
    }
}
