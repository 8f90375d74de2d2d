/*
 * Holds one detection that is not tied to an installed application and converts it to and from a
 * JSONObject with numbered keys. The value constructors all end in the ten-argument one, which
 * turns the integer severity into a SeverityLevel through ThreatUtils.toSeverity. The JSON
 * constructor reads back the keys that writeToJson writes. isApplication always answers false and
 * getPackageName null, so SignatureChecker.fetchSignatures treats these threats as files.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.antivirus.SeverityLevel;
import com.norsavia.antivirus.ThreatCategory;
import com.norsavia.antivirus.ThreatInfo;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectedThreat implements ThreatInfo {
    private final String virusName;
    /**
     * Space-separated numeric category ids, parsed on each getCategories call; the raw string is
     * what goes to JSON.
     */
    private final String categoryNames;
    private final String objectName;
    private final String fileFullPath;
    public final boolean isPackageThreat;
    private final int scanFlags;
    /**
     * No value constructor sets it, so it starts false unless a caller sets it; only the JSON
     * constructor restores it, from key "7".
     */
    public boolean cloudCheckFailed;
    private final SeverityLevel severityLevel;
    private final int threatId;
    /**
     * Package-private because ThreatClassifier.classifyThreat reads it, turning any result except
     * Adware into Riskware.
     */
    final boolean isRiskware;
    private final boolean isFlagged;

    public DetectedThreat(String virusName, String categoryNames, String objectName, String fileFullPath) {
        // Passes threatId 0, while the eight-argument form below passes -1.
        this(virusName, categoryNames, objectName, fileFullPath, false, 0, 0, 0, false, false);
    }

    public DetectedThreat(String virusName, String categoryNames, String objectName, String fileFullPath,
                          int scanFlags, int severityLevel, boolean isRiskware, boolean isFlagged) {
        this(virusName, categoryNames, objectName, fileFullPath, false, scanFlags, severityLevel, -1, isRiskware, isFlagged);
    }

    public DetectedThreat(String virusName, String categoryNames, String objectName, String fileFullPath,
                          boolean isPackageThreat, int scanFlags, int severityLevel,
                          int threatId, boolean isRiskware, boolean isFlagged) {
        this.virusName = virusName;
        this.categoryNames = categoryNames;
        this.objectName = objectName;
        this.fileFullPath = fileFullPath;
        this.isPackageThreat = isPackageThreat;
        this.scanFlags = scanFlags;
        this.severityLevel = ThreatUtils.toSeverity(severityLevel);
        this.threatId = threatId;
        this.isRiskware = isRiskware;
        this.isFlagged = isFlagged;
    }

    public DetectedThreat(JSONObject threatsInfo) throws JSONException {
        // A missing "ver" key counts as version 1; only 1 and 2 pass, so an object with "ver" 3
        // throws here.
        int version = threatsInfo.has("ver") ? threatsInfo.getInt("ver") : 1;
        if (version <= 0 || version > 2) {
            throw new JSONException("Got unsupported JSON object version: " + version + ". Current is 2");
        }
        // getString, getBoolean and getInt throw JSONException on a missing key, so keys "1" to
        // "10" are required in both versions.
        virusName = threatsInfo.getString("1");
        objectName = threatsInfo.getString("2");
        fileFullPath = threatsInfo.getString("3");
        isPackageThreat = threatsInfo.getBoolean("4");
        scanFlags = threatsInfo.getInt("5");
        severityLevel = ThreatUtils.toSeverity(threatsInfo.getInt("6"));
        cloudCheckFailed = threatsInfo.getBoolean("7");
        threatId = threatsInfo.getInt("8");
        isRiskware = threatsInfo.getBoolean("9");
        categoryNames = threatsInfo.getString("10");
        // Short-circuit keeps version-1 objects from needing key "11"; {"ver":1,...} yields false,
        // while {"ver":2,"11":true,...} yields true.
        isFlagged = version >= 2 && threatsInfo.getBoolean("11");
    }

    public Set<ThreatCategory> getCategories() {
        return ThreatUtils.parseCategories(categoryNames);
    }

    @Override
    public boolean isApplication() {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean isDeviceAdminThreat(Context context) {
        return false;
    }

    @Override
    public String getFileFullPath() {
        return fileFullPath;
    }

    @Override
    public String getObjectName() {
        return objectName;
    }

    @Override
    public String getVirusName() {
        return virusName;
    }

    public SeverityLevel getSeverityLevel() {
        return severityLevel;
    }

    public boolean isCloudCheckFailed() {
        return cloudCheckFailed;
    }

    protected int getThreatId() {
        return threatId;
    }

    @Override
    public String toString() {
        return "Threat name: " + virusName + "\nwith categories: " + categoryNames +
            "\nwith severity: " + severityLevel + "\nin object: " + objectName + "\ncloud check: " + (cloudCheckFailed ? "failed" : "succeeded");
    }

    /**
     * Adds keys to the caller's object and always marks it version 2, so the JSON constructor
     * reads "11" back; a JSONException from put is rethrown unchecked.
     */
    public void writeToJson(JSONObject threatsInfo) {
        try {
            threatsInfo.put("ver", 2);
            threatsInfo.put("1", virusName);
            threatsInfo.put("2", objectName);
            threatsInfo.put("3", fileFullPath);
            threatsInfo.put("4", isPackageThreat);
            threatsInfo.put("5", scanFlags);
            threatsInfo.put("6", severityLevel.getCode());
            threatsInfo.put("7", cloudCheckFailed);
            threatsInfo.put("8", threatId);
            threatsInfo.put("9", isRiskware);
            threatsInfo.put("10", categoryNames);
            threatsInfo.put("11", isFlagged);
        } catch (JSONException e) {
            throw new RuntimeException("Failed to convert", e);
        }
    }
}
