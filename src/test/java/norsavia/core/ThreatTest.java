/*
 * Tests under Robolectric how detections are classified, how they round-trip through JSON and how
 * signature sets are compared. The helper type builds a DetectedThreat in which only the name and
 * the riskware flag vary, and classifyThreat maps it to a ThreatType. classifyHeuristic maps names
 * under the SafeMoney heuristic prefix to a SuspiciousThreatType. The JSON test checks that a
 * record read back writes the same JSON, how the "ver" field changes reading, and how
 * parseCategories handles unparseable text.
 */
package norsavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.pm.Signature;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatCategory;
import com.norsavia.antivirus.ThreatType;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreatTest {
    private static ThreatType type(String name, boolean riskware) {
        // All other constructor arguments are fixed, so only the name and the riskware flag can
        // change the result.
        return ThreatClassifier.classifyThreat(new DetectedThreat(name, "", "o", "f", 0, 0, riskware, false));
    }

    @Test
    public void classification() {
        // A null name gives None.
        assertEquals(ThreatType.None, type(null, false));
        assertEquals(ThreatType.Adware, type("not-a-virus:HEUR:AdWare.AndroidOS.Ewind.a", false));
        assertEquals(ThreatType.Riskware, type("not-a-virus:RiskTool.AndroidOS.Agent.b", false));
        assertEquals(ThreatType.TrojanBanker, type("HEUR:Trojan-Banker.AndroidOS.Asacub.a", false));
        assertEquals(ThreatType.Malware, type("HEUR:Trojan.AndroidOS.Agent.a", false));
        // With the riskware flag set, a Trojan name becomes Riskware.
        assertEquals(ThreatType.Riskware, type("HEUR:Trojan.AndroidOS.Agent.a", true));
        // The flag alone is enough, since the name here is empty.
        assertEquals(ThreatType.Riskware, type("", true));
        // The AdWare name stays Adware even with the flag set, so adware wins over the flag.
        assertEquals(ThreatType.Adware, type("not-a-virus:AdWare.AndroidOS.X.a", true));

        String prefix = "HEUR:SafeMoney.AndroidOS.";
        assertEquals(SuspiciousThreatType.BankSms, ThreatClassifier.classifyHeuristic(prefix + "SMS.a"));
        assertEquals(SuspiciousThreatType.ReadSms, ThreatClassifier.classifyHeuristic(prefix + "Read_SMS.a"));
        // The suffix ".silent" after the family does not stop Rooter from matching.
        assertEquals(SuspiciousThreatType.CanRootDevice, ThreatClassifier.classifyHeuristic(prefix + "Rooter.a.silent"));
        assertEquals(SuspiciousThreatType.BankCredential, ThreatClassifier.classifyHeuristic(prefix + "BC.a"));
        // Matching is case-sensitive: "bc" gives null, while "BC" above gives BankCredential.
        assertNull(ThreatClassifier.classifyHeuristic(prefix + "bc.a"));
        assertNull(ThreatClassifier.classifyHeuristic(prefix));
        // SMS gives null under any other prefix, because only names under the SafeMoney prefix are
        // mapped.
        assertNull(ThreatClassifier.classifyHeuristic("HEUR:Trojan.AndroidOS.SMS.a"));
        assertNull(ThreatClassifier.classifyHeuristic(null));
    }

    @Test
    public void threatRecordJson() throws JSONException {
        DetectedThreat threat = new DetectedThreat("v", "0", "o", "f", true, 5, 3, 7, true, true);
        // The field is set after construction, so the round trip also checks that it is written
        // and read back.
        threat.cloudCheckFailed = true;
        JSONObject json = new JSONObject();
        threat.writeToJson(json);
        JSONObject again = new JSONObject();
        new DetectedThreat(json).writeToJson(again);
        assertEquals(json.toString(), again.toString());

        json.put("ver", 1);
        // writeToJson writes into the same object again, replacing keys already there.
        new DetectedThreat(json).writeToJson(again);
        // When read with ver 1, the record writes false under key "11".
        assertFalse(again.getBoolean("11"));
        json.put("ver", 3);
        // A version above the ones read here makes the constructor throw.
        assertThrows(JSONException.class, () -> new DetectedThreat(json));

        // Text that names no known category gives only Unknown.
        assertEquals(Collections.singleton(ThreatCategory.Unknown), ThreatUtils.parseCategories("junk 99"));
    }

    @Test
    public void signatureComparison() {
        Signature a = new Signature(new byte[] {1});
        Signature b = new Signature(new byte[] {2});
        // The same two signatures in another order, with one repeated, compare as 0.
        assertEquals(0, SignatureChecker.compareSignatures(new Signature[] {a, b}, new Signature[] {b, a, a}));
        // A set that lacks one of the other set's signatures gives -3.
        assertEquals(-3, SignatureChecker.compareSignatures(new Signature[] {a}, new Signature[] {a, b}));
        // Both null gives 1, only the first null gives -1 and only the second null gives -2.
        assertEquals(1, SignatureChecker.compareSignatures(null, null));
        assertEquals(-1, SignatureChecker.compareSignatures(null, new Signature[] {a}));
        assertEquals(-2, SignatureChecker.compareSignatures(new Signature[] {a}, null));
    }
}
