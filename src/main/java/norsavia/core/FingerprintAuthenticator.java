/*
 * Turns the asynchronous fingerprint callbacks into a blocking wait. A caller passes `signal` and
 * this object to the fingerprint service, then blocks in awaitResult on this object's monitor. A
 * success stores `result`; every other callback, and cancelOperation, cancels the signal instead.
 * `cancelled` separates a cancel requested through cancelOperation from an error, a failed read or
 * a help message.
 */
package norsavia.core;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.norsavia.securestorage.fingerprint.CancellableOperation;
import com.norsavia.securestorage.fingerprint.FingerprintError;
import com.norsavia.securestorage.fingerprint.FingerprintException;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback implements CancellableOperation {
    public volatile boolean cancelled;
    public volatile FingerprintManager.AuthenticationResult result;

    public final CancellationSignal signal = new CancellationSignal();

    /**
     * Cancelling the signal stops the pending hardware operation and also ends the loop in
     * awaitResult through isCanceled; notifyAll wakes that waiter under the same monitor.
     */
    private void finish(boolean cancelled) {
        synchronized (this) {
        	this.cancelled = cancelled;
            signal.cancel();
            notifyAll();
        }
    }

    public final void cancelOperation() {
        finish(true);
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Once the signal is cancelled this does nothing, so a cancel already recorded by
        // cancelOperation keeps cancelled set to true.
        if (!signal.isCanceled()) {
            finish(false);
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        finish(false);
    }

    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        finish(false);
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The signal stays uncancelled here; awaitResult stops because result is no longer null.
        synchronized (this) {
            this.result = result;
            notifyAll();
        }
    }

    /**
     * The loop re-checks its condition after every wake-up, so spurious wake-ups are harmless; an
     * interrupt becomes an Unexpected error.
     */
    public final void awaitResult() throws FingerprintException {
        try {
            synchronized (this) {
                while (!signal.isCanceled() && result == null) {
                    wait();
                }
            }
        } catch (InterruptedException e) {
            throw new FingerprintException(e, FingerprintError.Unexpected);
        }
    }
}
