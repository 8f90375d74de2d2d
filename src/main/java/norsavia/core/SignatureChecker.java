/*
 * Decides whether a detected threat's installed package or APK file is signed with a given set of
 * signatures. An instance wraps one DetectedThreat, fetches its signatures from PackageManager on
 * the first matchesSignatures call and keeps them for later calls, while the static helpers work
 * on their own.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.norsavia.antivirus.ThreatInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

public final class SignatureChecker {
    private final DetectedThreat threat;
    /**
     * A null fetch result is not kept, so a failed lookup is retried on the next call.
     */
    private Signature[] cachedSignatures;

    public SignatureChecker(DetectedThreat threat) {
        this.threat = threat;
    }

    private static boolean signaturesMatch(Signature[] packageSignatures,
        Signature[] threatSignatures) {
        // False when the package has no signatures, when the threat array is null (code -2) or
        // when the sets differ.
        return packageSignatures != null
            && compareSignatures(threatSignatures, packageSignatures) == 0;
    }

    /**
     * Returns 1 when both are null, -1 when only p1 is, -2 when only p2 is, 0 for equal sets and
     * -3 otherwise, the same values as PackageManager's SIGNATURE_* constants. Sets ignore order
     * and duplicates, so [A, B] against [B, A, A] gives 0.
     */
    static int compareSignatures(Signature[] p1, Signature[] p2) {
        if (p1 == null) {
            return p2 == null ? 1 : -1;
        } else if (p2 == null) {
            return -2;
        }
        HashSet<Signature> set1 = new HashSet<>();
        Collections.addAll(set1, p1);
        HashSet<Signature> set2 = new HashSet<>();
        Collections.addAll(set2, p2);
        return set1.equals(set2) ? 0 : -3;
    }

    /**
     * Returns true if the threat lacks a virus name or a file path.
     */
    public static boolean isIncompleteThreat(ThreatInfo threat) {
        return TextUtils.isEmpty(threat.getVirusName())
            || TextUtils.isEmpty(threat.getFileFullPath());
    }

    private Signature[] loadSignatures(Context context) {
        if (cachedSignatures == null) {
            cachedSignatures = fetchSignatures(context, threat);
        }
        return cachedSignatures;
    }

    /**
     * Fetches signatures from the context's PackageManager.
     *
     * @return null if not found
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] fetchSignatures(Context context, ThreatInfo threat) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            // DetectedThreat.isApplication always returns false, so threats of that class take the
            // archive branch.
            if (threat.isApplication()) {
                packageInfo = pm.getPackageInfo(threat.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            } else {
                // Only a whole file, whose object name equals its path, shorter than 209715200
                // bytes (200 MiB) is parsed; a nested object or larger file yields null, and a
                // missing file has length 0, so it passes the size test.
                boolean isDescriptor = TextUtils.equals(threat.getFileFullPath(), threat.getObjectName())
                    && new File(threat.getFileFullPath()).length() < 209715200L;
                if (isDescriptor) {
                    packageInfo = pm.getPackageArchiveInfo(threat.getFileFullPath(),
                        PackageManager.GET_SIGNATURES);
                } else {
                    packageInfo = null;
                }
            }
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final boolean matchesSignatures(Context context, Signature[] threatSignatures) {
        return signaturesMatch(loadSignatures(context), threatSignatures);
    }
}
