/*
 * Maps virus names to threat types in two ways: classifyHeuristic reads the part after a fixed
 * heuristic prefix, and classifyThreat sorts a DetectedThreat into None, Adware, Riskware,
 * TrojanBanker or Malware. Both lower-case the name with Locale.US and match by plain substring
 * tests.
 */
package norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;

import java.util.Locale;

public final class ThreatClassifier {
    /**
     * Parallel to threatTypes, so keyword i gives type i; the first keyword the suffix starts with
     * wins, so order and length must stay in step across both arrays.
     */
    private static final String [] threatKeywords = new String [] {
        "sms", "screenshot", "receive_sms", "read_sms", "write_sms", "send_sms", "device_admin",
        "rooter.a" + ".silent", "data_sms_received"
    };

    private static final SuspiciousThreatType [] threatTypes = new SuspiciousThreatType[] {
        SuspiciousThreatType.BankSms, SuspiciousThreatType.ScreenCapture, SuspiciousThreatType.ReceiveSms,
        SuspiciousThreatType.ReadSms, SuspiciousThreatType.WriteSms, SuspiciousThreatType.SendSms,
        SuspiciousThreatType.DeviceAdmin, SuspiciousThreatType.CanRootDevice, SuspiciousThreatType.ReceiveSmsSamePort
    };

    public static SuspiciousThreatType classifyHeuristic(String virusName) {
        if (virusName == null) {
            return null;
        }

        String lowerName = virusName.toLowerCase(Locale.US);

        int from = lowerName.indexOf("heur:safemoney.androidos.");
        if (from >= 0) {
            // Skips the 25-character prefix; "HEUR:SafeMoney.AndroidOS.Send_SMS.a" leaves
            // "send_sms.a", which starts with "send_sms" and gives SendSms.
            from += 25;
            int strLength = lowerName.length();
            // A name that ends right after the prefix returns null.
            if (strLength > from) {
                String suffix = lowerName.substring(from);
                for (int i = 0, e = threatKeywords.length; i < e; ++i) {
                    if (suffix.length() >= threatKeywords[i].length() && suffix.substring(0, threatKeywords[i].length()).equals(threatKeywords[i])) {
                        return threatTypes[i];
                    }
                }

                // The credential marker is matched case-sensitively on the original name
                if (virusName.substring(from).startsWith("BC")) {
                    return SuspiciousThreatType.BankCredential;
                }
            }
        }

        return null;
    }

    public static ThreatType classifyThreat(DetectedThreat threatInfo) {
        String vName = threatInfo.getVirusName();
        ThreatType classified;

        if (com.kaspersky.components.utils.StringUtils.isNullOrEmpty(vName)) {
            classified = ThreatType.None;
        } else {
            vName = vName.toLowerCase(Locale.US);

            if (vName.startsWith("not-a-virus:")) {
                // Strips the 12-character "not-a-virus:" prefix;
                // "not-a-virus:HEUR:AdWare.AndroidOS.x" contains "adware." and gives Adware.
                String rawName = vName.substring(12);
                if (rawName.contains("adware.")) {
                    classified = ThreatType.Adware;
                } else {
                    classified = ThreatType.Riskware;
                }
            } else {
                if (vName.contains("trojan-banker.")) {
                    classified = ThreatType.TrojanBanker;
                } else {
                    classified = ThreatType.Malware;
                }
            }
        }

        // The riskware flag overrides None, Malware and TrojanBanker, but never Adware.
        if (threatInfo.isRiskware && classified != ThreatType.Adware) {
            classified = ThreatType.Riskware;
        }

        return classified;
    }
}
