/*
 * Receives a licence result; LicenseTask.deliverResult calls it when one was given.
 */
package norsavia.core;

public interface LicenseCallback {
    void onResult(LicenseResult result);
}
