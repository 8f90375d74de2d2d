/*
 * Runs as the Android Application. At creation it starts a background thread that runs initSdk,
 * which calls c.c with a private bases directory and the native library directory, activates the
 * license when it can, then obtains the antivirus and builds the system security checker. Progress
 * is kept in the volatile state field. The outcome is reported through the class's own
 * PathCallback methods: onPath logs a failure, onDone logs success. The public feature methods use
 * the antivirus and securityChecker fields that initSdk sets. Apart from enableWebFilter, each of
 * them does its work on a new thread and answers through a callback.
 */
package com.zenvitra.mi_ksp_security;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kaspersky.components.urlchecker.UrlCategory;
import com.norsavia.antivirus.easyscanner.EasyScanMode;
import com.norsavia.antivirus.easyscanner.EasyScanResult;
import com.norsavia.antivirus.easyscanner.EasyScanner;
import com.norsavia.c;
import com.norsavia.license.LicenseViolationException;
import com.norsavia.m.SegmentListener;
import com.norsavia.webfilter.WebFilter;
import com.norsavia.webfilter.WebFilterFactory;

import java.io.File;
import java.io.IOException;

/**
 * Our sample program on Kaspersky SDK
 */
public class KSPMainApplication extends Application implements PathCallback {

    /**
     * initSdk leaves state at InitFailed, NeedNewLicenseCode or InitedSuccesfully, depending on
     * where it stops. onPath and the IllegalStateException messages include the current value.
     */
    private enum InitState {
        NotInited,
        InitInProgress,
        InitedSuccesfully,
        InsufficientPermissions,
        NeedNewLicenseCode,
        InitAntivirusFailed,
        InitFailed
    };

    /**
     * Volatile because the init thread writes it while other threads read it for log and exception
     * messages.
     */
    private volatile InitState state = InitState.NotInited;
    /**
     * Stays null until initSdk has passed the license checks. It is read from the caller's thread
     * and from worker threads.
     */
    private com.norsavia.antivirus.Antivirus antivirus;
    /**
     * Replaced by a new listener on every startOasScanner call.
     */
    private com.norsavia.antivirus.MonitorListener monitorListener;
    private com.norsavia.antivirus.a0.SystemSecurityChecker securityChecker;

    /**
     * A NameNotFoundException is rethrown as a RuntimeException. initSdk's catch clauses do not
     * catch that type, so it ends the init thread with state still NotInited.
     */
    private String getNativeLibraryDir(){
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each failure branch sets state first and then calls svc.onPath, so the logged status matches
     * the failure. Every branch returns early, so onDone runs only when all steps succeed.
     */
    private void initSdk(final Context context, final PathCallback svc) {
        Log.i("MI_KSP_SECURITY", "SDK initialization started");

        // Context.getDir creates the private directory if it does not exist yet.
        File basesDir = this.getDir("bases", Context.MODE_PRIVATE);
        try {
            c.c(this, basesDir, getNativeLibraryDir());
            com.norsavia.license.Licensable licensable = c.a();
            // Activation is tried only when the license is invalid and no client user ID is
            // needed. When an ID is required, the step is skipped and the validity check below
            // reports NeedNewLicenseCode.
            if (!licensable.isValid()
                    && !licensable.isClientUserIDRequired()) {
                licensable.activate(null);
            }
            // The listener only logs each segment change.
            com.norsavia.m.SegmentManager.getInstance().setListener(new SegmentListener() {
                @Override
                public void onSegmentChanged(String segment) {
                    Log.d("MI_KSP_SECURITY", "onSegmentChanged: " + segment);
                }
            });
        } catch (com.norsavia.license.LicenseNetworkException
                | com.norsavia.license.LicenseDateException
                | IOException e) {
            // Network, date and I/O failures count as general init failures.
            state = InitState.InitFailed;
            svc.onPath("Init failure: " + e.getMessage());
            return;
        } catch (com.norsavia.license.LicenseException e) {
            // Any other LicenseException means a new license code is needed.
            state = InitState.NeedNewLicenseCode;
            svc.onPath("New license code is required: " + e.getMessage());
            return;
        }

        // The license is checked again because activation may have been skipped, or may not have
        // made it valid.
        if (!c.a().isValid()) {
            state = InitState.NeedNewLicenseCode;
            svc.onPath("New license code is required");
            return;
        }

        // The antivirus field is assigned only once the license is valid. Until then the scan
        // and monitor methods report that the SDK is not ready.
        antivirus = com.norsavia.antivirus.AntivirusProvider.getAntivirus();
        // Scanning and monitoring each get their own private temporary directory.
        File tmpDirScan = this.getDir("scan_tmp", Context.MODE_PRIVATE);
        File tmpDirMonitor = this.getDir("monitor_tmp", Context.MODE_PRIVATE);

        try {
            antivirus.initAntivirus(this.getApplicationContext(), tmpDirScan.getAbsolutePath(), tmpDirMonitor.getAbsolutePath());
            securityChecker = new com.norsavia.antivirus.a0.SystemSecurityChecker(this.getApplicationContext());
        } catch (LicenseViolationException | IOException e) {
            state = InitState.InitFailed;
            svc.onPath(e.getMessage());
            return;
        }
        // Reached only after initAntivirus and the SystemSecurityChecker constructor have both
        // succeeded.
        state = InitState.InitedSuccesfully;
        svc.onDone();
    }

    @Override
    public void onPath(String reason) {
        // Logs the state already set by the failing branch of initSdk.
        Log.e("MI_KSP_SECURITY", "SDK initialization status=" + state + ", reason=" + reason);
    }

    @Override
    public void onDone() {
        Log.i("MI_KSP_SECURITY", "SDK initialized");
    }

    /**
     * Creates an instance of {@link com.norsavia.webfilter.WebFilter}.
     *
     * @param context a context used by the SDK
     * @return result of enabling the WebFilter. If the method return successfully, return 0. Otherwise, return -16
     */
    public int enableWebFilter(final Context context) {
        // Passed to the factory as the WebAccessListener that receives web access events.
        final WebAccessLogger logger = new WebAccessLogger();
        // Every category in this array is handed to setCategoriesEnabled below.
        final UrlCategory[] categories = new UrlCategory[]{
                UrlCategory.AdultContent,
                UrlCategory.IllegalSoft,
                UrlCategory.AlcoholTobaccoNarcotics,
                UrlCategory.Violence,
                UrlCategory.Profanity,
                UrlCategory.Weapons,
                UrlCategory.Gambling,
                UrlCategory.ChatsForumsAndIM,
                UrlCategory.WebMail,
                UrlCategory.ShopsAndAuctions,
                UrlCategory.SocialNet,
                UrlCategory.Recruitment,
                UrlCategory.Anonymizers,
                UrlCategory.Payments,
                UrlCategory.CasualGames,
                UrlCategory.Counterfeit,
                UrlCategory.SoftwareAudioVideo,
                UrlCategory.GamblingLotteriesSweepstakes,
                UrlCategory.InternetCommunicationMedia,
                UrlCategory.ElectronicCommerce,
                UrlCategory.ComputerGames,
                UrlCategory.ReligionsAndReligiousAssociations,
                UrlCategory.NewsMedia,
                UrlCategory.PornoAndErotic,
                UrlCategory.Nudism,
                UrlCategory.Lingerie,
                UrlCategory.SexEducation,
                UrlCategory.Dating18plus,
                UrlCategory.LGBT,
                UrlCategory.SexShops,
                UrlCategory.Narcotics,
                UrlCategory.Alcohol,
                UrlCategory.Tobacco,
                UrlCategory.CultureAndSociety,
                UrlCategory.GovernmentPoliticsLaws,
                UrlCategory.HomeAndFamily,
                UrlCategory.Military,
                UrlCategory.RestaurantsCafeFood,
                UrlCategory.AstrologyAndEsoterica,
                UrlCategory.Torrents,
                UrlCategory.FileSharing,
                UrlCategory.AudioAndVideo,
                UrlCategory.InformationTechnologies,
                UrlCategory.SearchEnginesAndServices,
                UrlCategory.HostingAndDomains,
                UrlCategory.Ads,
                UrlCategory.Banks,
                UrlCategory.RentRealEstateServices,
                UrlCategory.Phishing,
                UrlCategory.Malware,
        };
        try {
            // createDefaultWebFilter passes null for all three browsing providers, so
            // WebFilterFactory substitutes DefaultBrowsingProvider instances 0, 1 and 2. Interface
            // type 4, no proxy host, port 0, no certificate directory and 0 as the maximum request
            // count are passed through unchanged.
            WebFilter filter = new WebFilterFactory().createDefaultWebFilter(
                    logger,
                    context,
                    4,
                    null,
                    0,
                    null,
                    0);

            // The categories are set before the filter is enabled.
            filter.setCategoriesEnabled(categories);
            filter.enable(true);

            // The method returns 0 even if isEnabled reports false; the value only appears in the
            // log.
            Log.i("MI_KSP_SECURITY", "Is WebFilter enable: " + filter.isEnabled());
            return 0;

        } catch (LicenseViolationException e) {
            // Only LicenseViolationException becomes -16; any other exception propagates to the caller.
            return -16;
        }
    }

    /**
     * Run an easy-scan with mode
     *
     * @param scanMode   scanning mode. The supported modes are Basic, Light, Light Plus, Recommended, Full.
     * @param reportCallback    a callback to get result after scanning
     */
    public void runEasyScan(final String scanMode, final ScanReportCallback reportCallback) {
        // The antivirus check runs on the caller's thread before any worker thread starts, so the
        // exception reaches the caller.
        Log.i("MI_KSP_SECURITY", "EasyScanner started with scan mode " + scanMode);
        // Without a completed initSdk there is no antivirus; the caller gets the failure.
        if (antivirus == null)
            throw new IllegalStateException("SDK is not initialized: " + state);

        new Thread(){
            @Override
            public void run() {
                Log.i("MI_KSP_SECURITY", "Start easy scanner with mode " + scanMode);
                // Matching is exact and case-sensitive. For example, "light" falls to the default
                // branch and scans in Basic mode. A null scanMode makes the String switch throw a
                // NullPointerException on the worker thread, and the callback is then never
                // called.
                EasyScanMode easyScanType = EasyScanMode.Basic;
                switch (scanMode){
                    case "Basic": break;
                    case "Light": easyScanType = EasyScanMode.Light; break;
                    case "Light Plus": easyScanType = EasyScanMode.LightPlus; break;
                    case "Recommended": easyScanType = EasyScanMode.Recommended; break;
                    case "Full": easyScanType = EasyScanMode.Full; break;
                    default: Log.i("MI_KSP_SECURITY", "Unsupport scan mode " + scanMode + " . Scan with the Basic mode");
                }
                // The callback is invoked on this worker thread, not the caller's.
                EasyScanner easyScanner = antivirus.createEasyScanner();
                // getResult is read only after scan has returned.
                easyScanner.scan(easyScanType);
                EasyScanResult result = easyScanner.getResult();
                reportCallback.onScanReport(result);
            }
        }.start();
    }

    /**
     * Start On-Access Scanner
     * @param flagCallback a callback to get the result of starting On-Access Scanner. If the scanner is started return true, otherwise false.
     */
    public void startOasScanner(final BoolCallback flagCallback) {
        // The antivirus check is made inside the worker thread, so the caller gets false through
        // the callback instead of an exception.
        Log.i("MI_KSP_SECURITY", "OAS Scanner starting");

        new Thread(){

            @Override
            public void run() {
                // Without a completed initSdk there is no antivirus, so no monitor is started.
                if (antivirus == null) {
                    flagCallback.onBoolResult(false);
                    return;
                }
                // The listener and both monitor modes are set before setMonitorState(true) turns
                // monitoring on.
                monitorListener = new OnAccessScanListener(getApplicationContext());
                antivirus.setMonitorScanMode(16);
                antivirus.setMonitorCleanMode(2);
                antivirus.setMonitorListener(monitorListener);


                try {
                    // A license violation is only logged; execution still reaches the callback
                    // below.
                    antivirus.setMonitorState(true);

                    Log.i("MI_KSP_SECURITY", "OAS Scanner started");
                } catch (LicenseViolationException e) {
                    Log.e("MI_KSP_SECURITY", "OAS Scanner failed due to license violation: " + e.getMessage());
                }

                // Reports whatever isMonitorActive returns after the attempt, whether or not
                // setMonitorState threw.
                flagCallback.onBoolResult(antivirus.isMonitorActive());
            }
        }.start();
    }

    /**
     * Check whether the device is rooted and notify the result to a flag callback
     * @param flagCallback    the callback to get the root status. If the device is root, return true. Otherwise false.
     */
    public void checkRootStatus(final FlagCallback flagCallback){
        // There is no init check here; the RootDetector singleton is used directly.
        Log.i("MI_KSP_SECURITY", "Calling the Root Detector");
        new Thread(){
            @Override
            public void run() {
                Log.i("MI_KSP_SECURITY", "Start running Root Detector");
                try {
                    boolean rootAnalysisResult = com.norsavia.r.RootDetector.getInstance().isRooted();
                    Log.i("MI_KSP_SECURITY", "Is the device rooted: " + (rootAnalysisResult ? "YES" : "NO"));
                    // The callback is called only on success; after a license violation it is
                    // never called.
                    flagCallback.onFlag(rootAnalysisResult);
                } catch (LicenseViolationException e) {
                    Log.e("MI_KSP_SECURITY", "The device root check failed due to license violation: " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * The checker is tested on the caller's thread, so callers get the IllegalStateException
     * synchronously. The check itself runs on a new thread.
     */
    public void runSystemSecurityCheck(final ScanStatusCallback statusCallback){
        Log.i("MI_KSP_SECURITY", "runSystemSecurityCheck is starting....");
        // securityChecker exists only after a successful init; until then the caller gets the
        // failure.
        if (securityChecker == null)
            throw new IllegalStateException("SDK is not initialized: " + state);
        new Thread(){
            @Override
            public void run() {
                com.norsavia.antivirus.a0.SecurityStatusReport status = securityChecker.check();
                // The report is delivered on the worker thread.
                statusCallback.onScanStatus(status);
            }
        }.start();

    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MI_KSP_SECURITY", "Sample application started");
        // Init runs off the main thread so onCreate returns at once. Feature methods called before
        // it finishes see null fields and fail as described in each method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Context context = KSPMainApplication.this.getApplicationContext();
                // The application passes itself as the PathCallback, so the init outcome is only
                // logged.
                initSdk(context, KSPMainApplication.this);
            }
        }).start();
    }
}
