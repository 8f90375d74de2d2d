/*
 * Tests LicenseManager and nearby licence helpers under Robolectric. Before each test the secure
 * ANDROID_ID is set and the NorsaViaImpl singleton is given a "bases" directory. A new manager is
 * then bound to LicenseSettings stored in a file, and the tests read those settings to see the
 * stored error code and base time. The helper resultWithRecord hands the manager a task result
 * with a given expiry and code. It then returns the next alarm held by the shadow AlarmManager, so
 * the scheduling test can see when the next check is due, or null when none is set.
 */
package norsavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.kaspersky.components.io.FileStorage;
import com.norsavia.certificate.CertificateError;
import com.norsavia.certificate.CertificateVerdict;
import com.norsavia.certificate.TimeKind;
import com.norsavia.certificate.Trust;
import com.norsavia.impl.NorsaViaImpl;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.LicenseData;
import com.norsavia.license.LicenseProvider;
import com.norsavia.license.LicenseServer;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseState;
import com.norsavia.license.LicenseUtils;
import com.norsavia.license.LicenseViolationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    /**
     * One hour in milliseconds, the unit for every expiry and alarm time below.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private Application app;
    private LicenseSettings settings;
    private LicenseManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This is the same 16-hex-digit value that the formatUuid test pads to a UUID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        NorsaViaImpl.getInstance().init(app, app.getDir("bases", Context.MODE_PRIVATE));
        settings = new LicenseSettings(new FileStorage(new File(app.getFilesDir(), "settings")));
        manager = new LicenseManager();
        manager.init(app, settings, NorsaViaImpl.getInstance());
    }

    /** A state whose feature is enabled, although the licence is not valid. */
    private static LicenseState featureEnabledState() {
        // Boolean methods return true only for isFeatureEnabled, so isValid and the other flags
        // are false. Long methods return UNSET_VALUE and all others return null. Calling a method
        // that returns another primitive type throws NullPointerException when that null is
        // unboxed.
        return (LicenseState) Proxy.newProxyInstance(LicenseState.class.getClassLoader(),
                new Class<?>[]{LicenseState.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? method.getName().equals("isFeatureEnabled")
                                : method.getReturnType() == long.class ? LicenseState.UNSET_VALUE : null);
    }

    private ShadowAlarmManager.ScheduledAlarm resultWithRecord(long expiration, int code) {
        manager.onTaskResult(new LicenseResult(true,
                new LicenseRecord(featureEnabledState(), expiration, false), code));
        // peekNextScheduledAlarm gives null when no alarm is scheduled, and several tests assert
        // on that null.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void licenceGateRefusesWithoutLicenceAndWithTheSdkLicence() throws Exception {
        LicenseProvider.setLicense(null);
        // With no licence set, the gate throws and isLicenseValid agrees.
        assertThrows(LicenseViolationException.class, LicenseChecker::checkLicense);
        assertFalse(LicenseChecker.isLicenseValid());

        com.norsavia.c.c(app, app.getDir("bases", Context.MODE_PRIVATE), null);
        com.norsavia.c.a().activate(null);
        assertSame(LicenseProvider.getLicense(), com.norsavia.c.a());
        // Even after the provider's licence is that object, the gate still throws and reports the
        // licence as not valid.
        assertThrows(LicenseViolationException.class, LicenseChecker::checkLicense);
        assertFalse(LicenseChecker.isLicenseValid());
    }

    @Test
    public void checkAgainstServerStoresTheRefusalCode() throws Exception {
        // LicenseServer.request returns KEY_REFUSED only when the device id is shaped like a UUID
        // and a non-empty key is given.
        LicenseResult result = manager.checkLicense(new LicenseData("KEY-1", 1, 1));
        assertFalse(result.isSuccessful());
        assertEquals(LicenseServer.KEY_REFUSED, result.getErrorCode());
        // The refusal code is both returned and stored in the settings.
        assertEquals(LicenseServer.KEY_REFUSED, settings.getErrorCode());
        assertFalse(manager.getLicenseInfo().getState().isValid());

        CompletableFuture<LicenseResult> async = new CompletableFuture<>();
        manager.checkLicenseAsync(new LicenseData(null, 1, 1), async::complete);
        // A null key makes LicenseServer.request return BAD_REQUEST. The 5-second timeout fails
        // the test instead of hanging if the callback never runs.
        assertEquals(LicenseServer.BAD_REQUEST, async.get(5, TimeUnit.SECONDS).getErrorCode());
    }

    @Test
    public void nextCheckIsScheduledFromTheErrorCode() {
        long now = System.currentTimeMillis();
        // Code 8 with an expiry far away puts the alarm about 12 hours ahead, within a minute. The
        // code stored in the settings is not 8 but a value of at least 65535.
        ShadowAlarmManager.ScheduledAlarm alarm = resultWithRecord(now + 1000 * HOUR, 8);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 12 * HOUR)) < 60_000);
        assertTrue(settings.getErrorCode() >= 65535);

        alarm = resultWithRecord(now + 1000 * HOUR, 1);
        // Code 1 gives an alarm exactly 24 hours after the stored base time, and code 1 is stored
        // as it is.
        assertEquals(settings.getBaseTime() + 24 * HOUR, alarm.getTriggerAtMs());
        assertEquals(1, settings.getErrorCode());

        // The retry schedule is exhausted when the licence expires before the next step.
        alarm = resultWithRecord(now + HOUR, 1);
        // The stored code is 65535 plus the seconds from the base time to the expiry. For example,
        // an expiry 3600 s after the base time gives 69135.
        assertEquals(65535 + (now + HOUR - settings.getBaseTime()) / 1000, settings.getErrorCode());
        // The alarm falls on the expiry itself, within a second.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + HOUR)) < 1000);

        // An earlier alarm was set above, so this null shows that a KEY_REFUSED result cancels it.
        // refresh then schedules the 24-hour check again.
        assertNull(resultWithRecord(now + 1000 * HOUR, 57005));
        manager.refresh();
        assertEquals(settings.getBaseTime() + 24 * HOUR,
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                        .peekNextScheduledAlarm().getTriggerAtMs());

        // When the licence has already expired, even code 8 schedules nothing.
        assertNull(resultWithRecord(now - 1, 8));
    }

    @Test
    public void listenersHearStateChangesUntilRemoved() {
        List<LicenseState> heard = new ArrayList<>();
        LicenseListener listener = heard::add;
        manager.addListener(listener);
        // notifyListeners calls a registered listener once, as the count of 1 shows. After removal
        // a second call reaches nobody.
        manager.notifyListeners();
        assertEquals(1, heard.size());
        manager.removeListener(listener);
        manager.notifyListeners();
        assertEquals(1, heard.size());
    }

    @Test
    public void formatUuidPadsAndAddsDashes() {
        // Example: the 16 hex digits are padded with 16 leading zeros to 32 and then split
        // 8-4-4-4-12 with dashes.
        assertEquals("00000000-0000-0000-9774-d56d682e549c", LicenseUtils.formatUuid("9774d56d682e549c"));
        // 33 hex digits, one more than a UUID holds, are refused.
        assertThrows(IllegalArgumentException.class, () -> LicenseUtils.formatUuid("0123456789abcdef0123456789abcdef0"));
    }

    @Test
    public void certificateVerdictGivesEachTime() {
        CertTimings timings = new CertTimings();
        timings.generateChainTime = 1;
        timings.checkByChainTime = 2;
        timings.checkByFingerprintTime = 3;
        CertificateVerdict verdict = new CertificateVerdict(Trust.Untrusted, CertificateError.SelfSigned, timings);
        // Each field of CertTimings is returned for its matching TimeKind.
        assertEquals(1, verdict.getTime(TimeKind.CertGenerateChainTime));
        assertEquals(2, verdict.getTime(TimeKind.CertCheckByChainTime));
        assertEquals(3, verdict.getTime(TimeKind.CertCheckByFingerprintTime));
        assertEquals("verdict: Untrusted; extended verdict: SelfSigned", verdict.toString());
    }
}
