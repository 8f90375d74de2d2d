/*
 * Holds the current license record and plans license checks. init loads the stored record.
 * checkLicense and checkLicenseAsync run a LicenseCheckTask on a LicenseTask thread, one task at a
 * time. Each result comes back through onTaskResult, which keeps a new record, notifies weakly
 * held listeners, saves the error code and calls handleErrorCode. handleErrorCode cancels the
 * pending alarm and session, then fetches now, waits twelve hours, or follows a retry schedule
 * counted from the settings' base time. Separate locks guard the timer work, the listener list and
 * the record; startTask uses the object's own monitor.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.license.Environment2;
import com.norsavia.license.LicenseData;
import com.norsavia.license.LicenseRuntime;
import com.norsavia.license.LicenseSettings;
import com.norsavia.license.LicenseState;
import com.norsavia.license.LicenseUtils;
import com.norsavia.license.LicensingScheme;
import com.norsavia.license.Listener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LicenseManager implements LicenseController {
    private static final String sentinel = null;

    /**
     * The wait that rescheduleAt adds for error codes 8 and 602.
     */
    private static final long TWELVE_HOURS = TimeUnit.HOURS.toMillis(12);
    private final Object timerLock = new Object();
    private final Object listenersLock = new Object();
    private final Object recordLock = new Object();
    /**
     * Weak references, so registering a listener does not keep it alive; cleared entries are
     * dropped by removeListener and notifyListeners.
     */
    private final List<WeakReference<LicenseListener>> listeners = new ArrayList<>();
    private final UserIdSender userIdSender = new UserIdSender();
    private final Listener listener = new LicenseEventListener(this);

    private com.norsavia.license.LicenseSession pendingCheck;

    private Context context;
    /**
     * Written in startTask under the object's monitor and read without a lock by cancelCurrentTask
     * and dispatchResult, hence volatile.
     */
    volatile LicenseTask currentTask;
    private LicenseSettings settings;
    private Environment2 scheduler;
    /**
     * init only ever sets this to true, but onTaskResult sets it to each new record's own value,
     * true or false.
     */
    private boolean updateRequired;
    private LicenseRecord licenseRecord;

    private void cancelCurrentTask() {
        LicenseTask task = this.currentTask;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * The check is planned twelve hours after the given time. If that offset from base time maps
     * to a retry code of 65535 or more, the code is saved first, so a later refresh takes the
     * fixed-delay branch of handleErrorCode.
     */
    private void rescheduleAt(long time) {
        time += TWELVE_HOURS;

        int errorCode = com.norsavia.license.RetryDelays.toRetryCode(time - settings.getBaseTime());
        if (errorCode >= 65535) {
            settings.setErrorCode(errorCode);
            settings.save();
        }

        scheduler.getStatus().schedule(context, time, scheduler.getStatus().getIntent(context));
    }

    /**
     * forceFetch is true only from refresh. Without it, code 57005 stops after the cancellations
     * below and leaves nothing scheduled.
     */
    private void handleErrorCode(int errorCode, boolean forceFetch) {
        LicenseInfo licenseInfo;
        synchronized (recordLock) {
            licenseInfo = licenseRecord;
        }

        synchronized (timerLock) {
            // Rescheduling needs a record whose state enables the feature and scheduling switched
            // on. Without them the cancellations below still run, so nothing stays scheduled.
            boolean rescheduleRequired = (licenseInfo != null && licenseInfo.getState().isFeatureEnabled() &&
                    settings.isScheduleEnabled());

            // First of all cancel previously scheduled attempt
            scheduler.getStatus().cancel(context, scheduler.getStatus().getIntent(context));

            // Cancel incomplete request if any
            if (pendingCheck != null) {
                pendingCheck.cancel();
            }

            if (rescheduleRequired) {
                long currentTime = System.currentTimeMillis();
                // An expired record ends planning here; the alarm and the session have already
                // been cancelled above.
                if (licenseRecord.getExpirationTime() - currentTime < 0) {
                    return;
                }

                // Code 3 opens a session once and then reuses it; a session already completed
                // reports an update at once instead of fetching again.
                if (errorCode == 3) {
                    if (pendingCheck == null) {
                        pendingCheck = scheduler.open(context, listener);
                    }

                    if (pendingCheck.isCompleted()) {
                        listener.onUpdate();
                    } else {
                        pendingCheck.fetch();
                    }
                } else if (errorCode == 8 || errorCode == 602) {
                    // Check for update in twelve hours
                    rescheduleAt(currentTime);
                } else if (errorCode == 57005 && !forceFetch) {
                    return;
                } else {
                    // Try again according to the retry schedule
                    long delay;
                    // Codes of 65535 and above encode their delay directly. Lower codes use a
                    // schedule built from the start time and stepped by the record's expiration
                    // offset from base time. When that schedule is exhausted, the delay is turned
                    // into a code and saved, so later calls take the direct branch.
                    if (errorCode >= 65535) {
                        delay = com.norsavia.license.RetryDelays.toDelay(errorCode);
                    } else {
                        com.norsavia.license.RetrySchedule times = com.norsavia.license.RetryDelays.createSchedule(
                                TimeUnit.HOURS.toMillis(LicenseUtils.getStartTime()));
                        delay = times.nextDelay(licenseRecord.getExpirationTime() - settings.getBaseTime());
                        if (times.isExhausted()) {
                            errorCode = com.norsavia.license.RetryDelays.toRetryCode(delay);
                            delay = com.norsavia.license.RetryDelays.toDelay(errorCode);

                            settings.setErrorCode(errorCode);
                            settings.save();
                        }
                    }
                    // The delay counts from base time, not from now. Example: base time 10:00,
                    // delay 6 h, now 18:00: nextTime 16:00 is past, is raised to 18:00, and the
                    // check fires at once.
                    long nextTime = settings.getBaseTime() + delay;

                    // Never schedule in the past
                    if (nextTime < currentTime) {
                        nextTime = currentTime;
                    }
                    scheduler.getStatus().schedule(context, nextTime, scheduler.getStatus().getIntent(context));
                }
            }
        }
    }

    /**
     * Same retry calculation as the last branch of handleErrorCode, but without timerLock and
     * without cancelling the pending alarm or session.
     */
    private void scheduleWithDelay(long currentTime, int errorCode) {
        long delay;
        if (errorCode >= 65535) {
            delay = com.norsavia.license.RetryDelays.toDelay(errorCode);
        } else {
            com.norsavia.license.RetrySchedule times = com.norsavia.license.RetryDelays.createSchedule(
                    TimeUnit.HOURS.toMillis(LicenseUtils.getStartTime()));
            delay = times.nextDelay(licenseRecord.getExpirationTime() - settings.getBaseTime());
            if (times.isExhausted()) {
                errorCode = com.norsavia.license.RetryDelays.toRetryCode(delay);
                delay = com.norsavia.license.RetryDelays.toDelay(errorCode);

                settings.setErrorCode(errorCode);
                settings.save();
            }
        }

        long nextTime = settings.getBaseTime() + delay;

        // Never schedule in the past
        if (nextTime < currentTime) {
            nextTime = currentTime;
        }
        scheduler.getStatus().schedule(context, nextTime, scheduler.getStatus().getIntent(context));
    }

    /**
     * An interrupted join becomes an unchecked IllegalStateException, so startTask and
     * checkLicense can throw it without declaring it.
     */
    private static void joinThread(Thread thread) {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * currentTask is read once, so a concurrent startTask cannot replace it between the null check
     * and the call.
     */
    private void dispatchResult(LicenseResult result) {
        LicenseTask task = this.currentTask;
        if (task != null) {
            task.deliverResult(result);
        }
    }

    /**
     * The ID is sent only under the per-user scheme; under any other scheme the call does nothing.
     */
    void sendClientUserID(String clientUserID) throws com.norsavia.license.LicenseException {
        LicensingScheme scheme = LicenseUtils.getLicensingScheme();
        if (scheme == LicensingScheme.PerUser) {
            userIdSender.send(clientUserID, settings, scheduler);
        }
    }

    /**
     * Passes forceFetch true, so even a stored code 57005 leads to a retry being scheduled.
     */
    public void refresh() {
        if (!LicenseRuntime.isUpdateDisabled())
            handleErrorCode(settings.getErrorCode(), true);
    }

    @Override
    public void removeListener(LicenseListener licenseListener) {
        // Every entry equal to the given listener is removed, along with any cleared references
        // met in the same pass.
        synchronized (listenersLock) {
            for (Iterator<WeakReference<LicenseListener>> itr = listeners.iterator(); itr.hasNext();) {
                LicenseListener contained = itr.next().get();
                if (contained == null || contained.equals(licenseListener)) {
                    itr.remove();
                }
            }
        }
    }

    @Override
    public void onTaskResult(LicenseResult result) {
        // The record is replaced only by a successful result that carries one. Every result still
        // has its code saved and handled, and it reaches the task only after the next check is
        // planned.
        if (result.isSuccessful()) {
            synchronized (recordLock) {
                if (result.hasLicenseRecord()) {
                    LicenseRecord newRecord = result.getLicenseRecord();
                    licenseRecord = newRecord;
                    updateRequired = newRecord.isUpdateRequired();

                    // Runs while recordLock is held, so listenersLock is taken inside it and
                    // listener callbacks run under both locks.
                    notifyListeners();
                }
            }
        }
        settings.setErrorCode(result.getErrorCode());
        settings.save();

        handleErrorCode(result.getErrorCode(), false);

        dispatchResult(result);
    }

    @Override
    public boolean isUpdateRequired() {
        return updateRequired;
    }

    boolean isPerUserPending() {
        return LicenseUtils.getLicensingScheme() == LicensingScheme.PerUser
                && !settings.hasClientUserId();
    }

    @Override
    public void notifyListeners() {
        synchronized (listenersLock) {
            // The record is read only when listeners exist; with any listener registered,
            // licenseRecord must not be null.
            if (listeners.size() != 0) {
                LicenseState state = licenseRecord.getState();
                for (Iterator<WeakReference<LicenseListener>> itr = listeners.iterator(); itr.hasNext();) {
                    LicenseListener l = itr.next().get();
                    if (l != null) {
                        l.onLicenseStateChanged(state);
                    } else {
                        itr.remove();
                    }
                }
            }
        }
    }

    @Override
    public LicenseSettings getSettings() {
        return settings;
    }

    /**
     * Only the per-user scheme without a client ID can expire. Example: registration at 1000 ms
     * with a 500 ms timeout counts as expired from 1501 ms.
     */
    boolean isExpired() {
        if (isPerUserPending()) {
            long currentTime = System.currentTimeMillis();
            return currentTime > (settings.getRegistrationTime() + LicenseUtils.getTimeoutMillis());
        }
        return false;
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        return licenseRecord;
    }

    @Override
    public void stopCurrentTask() {
        cancelCurrentTask();
    }

    /**
     * Joining the previous task while holding the monitor runs tasks strictly one after another; a
     * second caller waits until the running task ends.
     */
    synchronized LicenseTask startTask(LicenseRequest request, LicenseCallback externalCallback) {
        joinThread(this.currentTask);
        request.attach(this);

        LicenseTask task = new LicenseTask(this, request, externalCallback);
        this.currentTask = task;
        task.start();

        return task;
    }

    @Override
    public LicenseResult checkLicense(LicenseData licenseData) {
        // Starts the task, then waits for it, so task.result is read only after the thread has
        // finished.
        LicenseTask task = startTask(new LicenseCheckTask(this, this, licenseData, scheduler), null);
        joinThread(task);

        return task.result;
    }

    /**
     * Other methods use settings, scheduler and the record, so init has to run before them.
     */
    public void init(Context context, LicenseSettings licenseSettings, Environment2 env) {
        this.context = context;
        this.settings = licenseSettings;
        this.scheduler = env;
        this.licenseRecord = LicenseFactory.load(licenseSettings, env);
        if (licenseRecord.isUpdateRequired()){
            this.updateRequired = true;
        }
        notifyListeners();
    }

    @Override
    public void checkLicenseAsync(LicenseData licenseData, LicenseCallback licenseCallback) {
        startTask(new LicenseCheckTask(this, this, licenseData, scheduler), licenseCallback);
    }

    @Override
    public void addListener(LicenseListener licenseListener) {
        // Duplicates are allowed: a listener added twice is notified twice until removeListener
        // drops every copy.
        WeakReference<LicenseListener> reference = new WeakReference<>(licenseListener);
        synchronized (listenersLock) {
            listeners.add(reference);
        }
    }
}
