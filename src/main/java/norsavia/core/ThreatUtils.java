/*
 * Static helpers that DetectedThreat uses to turn a severity code into a SeverityLevel and its
 * space-separated category string into a set of ThreatCategory values.
 */
package norsavia.core;

import android.text.TextUtils;

import com.norsavia.antivirus.SeverityLevel;
import com.norsavia.antivirus.ThreatCategory;

import java.util.HashSet;
import java.util.Set;

public final class ThreatUtils {
    private ThreatUtils() {
    }

    /**
     * The same instance is returned for every empty result, so callers must not modify the set
     * they receive.
     */
    private static final Set<ThreatCategory> unknownCategories;

    static {
        unknownCategories = new HashSet<>();
        unknownCategories.add(ThreatCategory.Unknown);
    }

    /**
     * Converts a severity code to a severity level.
     */
    public static SeverityLevel toSeverity(int severityCode) {
        return SeverityLevel.fromCode(severityCode);
    }

    public static Set<ThreatCategory> parseCategories(String categoryNames) {
        if (TextUtils.isEmpty(categoryNames)) {
            return unknownCategories;
        } else {
            // Splits on single spaces; tokens that are not integers, including empty ones from
            // double spaces, throw and are skipped, as are ids fromId maps to null. "3 x" keeps
            // only what id 3 maps to, and "x" alone gives the Unknown set.
            String [] catStrings = categoryNames.split(" ");
            Set<ThreatCategory> categories = new HashSet<>();

            for (String catString : catStrings) {
                try {
                    int catId = Integer.parseInt(catString);
                    ThreatCategory cat = ThreatCategory.fromId(catId);

                    if (cat != null)
                        categories.add(cat);
                } catch (Exception e) {
                    // NOP
                }
            }

            if (categories.isEmpty()) {
                return unknownCategories;
            } else {
                return categories;
            }
        }
    }
}
