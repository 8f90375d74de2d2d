/*
 * Hosts the Flutter UI and serves the Dart side's native requests. When the engine is configured,
 * the activity registers an inner implementation of FlutterToNativeApi on the engine's messenger.
 * Each request is forwarded to the application object. Results that come back through a callback
 * are then switched onto the UI thread, converted from the scanning library's types into the
 * message classes, and passed to the request's reply. Web filter enabling and uninstall answer
 * right away, on the thread that received the call.
 */
package com.zenvitra.mi_ksp_security;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.a0.SecurityState;
import com.norsavia.antivirus.easyscanner.EasyScanResult;
import com.zenvitra.mi_ksp_security.Messages.DeviceSettings;
import com.zenvitra.mi_ksp_security.Messages.FlutterToNativeApi;
import com.zenvitra.mi_ksp_security.Messages.Reply;
import com.zenvitra.mi_ksp_security.Messages.ScanResult2;
import com.zenvitra.mi_ksp_security.Messages.ThreatInfo;

import io.flutter.embedding.android.FlutterActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterActivity {
    /**
     * Cached application object. It is set in configureFlutterEngine and set again in each handler
     * before use.
     */
    KSPMainApplication mainApplication;

    @Override
    public void configureFlutterEngine(@NonNull io.flutter.embedding.engine.FlutterEngine flutterEngine) {
        // The cast requires the app's application class to be KSPMainApplication; any other class
        // throws ClassCastException here, before any handler is registered.
        mainApplication = (KSPMainApplication) getApplication();
        super.configureFlutterEngine(flutterEngine);
        Messages.FlutterToNativeApi api = new MainActivity.FlutterToNativeApiImpl();
        // Registered after super.configureFlutterEngine, on the same engine's messenger, so the
        // Dart side of this engine can reach these handlers.
        FlutterToNativeApiSetup.setUp(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                api
        );
    }

    /**
     * An inner class, so it can use the activity's startActivity, runOnUiThread and
     * getApplicationContext.
     */
    private class FlutterToNativeApiImpl implements FlutterToNativeApi {


        @Override
        public void uninstallPackage(String packageName, final Messages.Reply<Void> callback) {
            Log.i("MI", "uninstallPackage");
            // Builds a "package:" URI, for example "com.example.app" becomes
            // "package:com.example.app", which identifies the app to remove.
            Uri packageUri = Uri.parse("package:" + packageName);
            Log.i("MI", "package: packageName");
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
            // Asks the system to return a result; the Dart side is answered once the screen is started.
            uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivity(uninstallIntent);
            // Replies right after starting the system screen, without waiting for the user's
            // choice, so the Dart side learns nothing about whether the app was removed.
            callback.success(null);

        }

        @Override
        public void runEasyScanner(String scanModeArg, Reply<ScanResult2> callback) {
            Log.i("MI", "requestIsRootedDevice");
            mainApplication = (KSPMainApplication) getApplication();
            // The lambda captures scanModeArg, so the reply echoes the mode that was requested
            // alongside the scan figures.
            mainApplication.runEasyScan(scanModeArg, scanResult -> replyScanResult(scanModeArg, callback, scanResult));
        }


        @Override
        public void checkIsRootedDevice(Reply<Boolean> callback) {
            Log.i("MI", "requestIsRootedDevice");
            mainApplication = (KSPMainApplication) getApplication();
            mainApplication.checkRootStatus(isRooted -> replyRootedStatus(callback, isRooted));
        }

        @Override
        public void startOnAccessScan(Reply<Boolean> callback) {
            Log.i("MI", "startOnAccessScan");
            mainApplication = (KSPMainApplication) getApplication();
            mainApplication.startOasScanner(isEnabled -> replyOnAccessStatus(callback, isEnabled));
        }

        @Override
        public void enableWebFilter(Reply<Long> callback) {
            Log.i("MI", "enableWebFilter");
            mainApplication = (KSPMainApplication) getApplication();
            // Runs synchronously and passes the activity as the context. The integer it returns is
            // logged and sent back unchanged.
            int res = mainApplication.enableWebFilter(MainActivity.this);
            Log.i("MI", "enableWebFilter: " + res);
            // Widened to long because the reply type is Long. For example, 3 becomes 3L.
            callback.success((long) res);
        }

        @Override
        public void checkDeviceSettings(Messages.Reply<Messages.DeviceSettings> callback) {
            mainApplication = (KSPMainApplication) getApplication();
            mainApplication.runSystemSecurityCheck(report -> replyDeviceSettings(callback, report));

        }

        /**
         * Copies the library's scan result into a ScanResult2 on the UI thread, so the channel
         * reply is sent from the main thread, as Flutter channels expect.
         */
        private void replyScanResult(String scanMode, Reply<ScanResult2> callback, EasyScanResult scanResult) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Messages.ScanResult2 msgScanResult = new Messages.ScanResult2();
                    msgScanResult.setScanMode(scanMode);
                    msgScanResult.setFilesScanned(Long.valueOf(scanResult.getFilesScanned()));
                    msgScanResult.setRootedDevice(scanResult.isRooted());
                    msgScanResult.setFilesCount((long) scanResult.getFilesCount());
                    msgScanResult.setObjectsScanned((long) scanResult.getObjectsScanned());
                    msgScanResult.setObjectsSkipped((long) scanResult.getObjectsSkipped());

                    // MALWARE LIST
                    List<com.norsavia.antivirus.ThreatInfo> scanMalwareList = scanResult.getMalwareList();
                    // An empty library list yields an empty list rather than null, so the Dart
                    // side always receives a list.
                    List<ThreatInfo> msgmalwareList = new ArrayList<>();
                    if (!scanMalwareList.isEmpty()) {
                        for (com.norsavia.antivirus.ThreatInfo malwareInfo : scanMalwareList) {
                            final ThreatInfo msgMalwareInfo = new ThreatInfo();
                            msgMalwareInfo.setFileFullPath(malwareInfo.getFileFullPath());
                            msgMalwareInfo.setVirusName(malwareInfo.getVirusName());
                            msgMalwareInfo.setObjectName(malwareInfo.getObjectName());
                            msgMalwareInfo.setPackageName(malwareInfo.getPackageName());
                            msgMalwareInfo.setApplication(malwareInfo.isApplication());
                            // Evaluated while the copy is built, using the application context, so
                            // the flag reflects the device state when the reply is built.
                            msgMalwareInfo.setDeviceAdminThreat(malwareInfo.isDeviceAdminThreat(getApplicationContext()));
                            msgmalwareList.add(msgMalwareInfo);
                        }
                    }
                    msgScanResult.setMalwareList(msgmalwareList);


                    // RISKWARE LIST
                    List<com.norsavia.antivirus.ThreatInfo> riskwareList = scanResult.getRiskwareList();
                    // Riskware goes through the same field-by-field conversion as malware, into a
                    // separate list.
                    List<ThreatInfo> msgRiskwareList = new ArrayList<>();
                    if (!riskwareList.isEmpty()) {
                        for (com.norsavia.antivirus.ThreatInfo riskwareInfo : riskwareList) {
                            final ThreatInfo msgRiskwareInfo = new ThreatInfo();
                            msgRiskwareInfo.setFileFullPath(riskwareInfo.getFileFullPath());
                            msgRiskwareInfo.setVirusName(riskwareInfo.getVirusName());
                            msgRiskwareInfo.setObjectName(riskwareInfo.getObjectName());
                            msgRiskwareInfo.setPackageName(riskwareInfo.getPackageName());
                            msgRiskwareInfo.setApplication(riskwareInfo.isApplication());
                            msgRiskwareInfo.setDeviceAdminThreat(riskwareInfo.isDeviceAdminThreat(getApplicationContext()));
                            msgRiskwareList.add(msgRiskwareInfo);
                        }
                    }
                    msgScanResult.setRiskwareList(msgRiskwareList);
                    // The reply is sent only after both lists are filled, so one ScanResult2
                    // carries the counters and both threat lists together.
                    callback.success(msgScanResult);
                }
            });
        }

        private void replyRootedStatus(Reply<Boolean> callback, boolean isRooted) {
            // Logged on the calling thread; only the reply itself is moved to the UI thread.
            Log.i("MI", "Is Rooted Device: " + isRooted);
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(isRooted);
                }
            });
        }

        private void replyOnAccessStatus(Reply<Boolean> callback, boolean isEnabled) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(isEnabled);
                }
            });
        }

        private void replyDeviceSettings(Reply<DeviceSettings> callback, com.norsavia.antivirus.a0.SecurityStatusReport report) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Messages.DeviceSettings deviceSettings = new Messages.DeviceSettings();
                    // Both flags start false, so a report in the Safe state always yields false
                    // for both, whatever its status bits hold.
                    boolean isUsbDebuggingOn = false;
                    boolean isSecurityPolicyViolated = false;
                    if (report.getState() != SecurityState.Safe) {
                        // Each flag is a bit test on the status. For example, status 5 sets both
                        // flags true, and status 4 sets only the password flag.
                        int securityStatus = report.getStatus();
                        //  check if USB debugging is ON
                        isUsbDebuggingOn = (securityStatus & 0x1) != 0;

                        //  check if the device password quality is low
                        isSecurityPolicyViolated = (securityStatus & 0x4) != 0;
                    }
                    deviceSettings.setUsbDebugOn(isUsbDebuggingOn);
                    deviceSettings.setDevicePasswordQualityLow(isSecurityPolicyViolated);
                    callback.success(deviceSettings);
                }
            });
        }

    }
}
