package com.norsavia.antivirus;

/**
 * Threat categories; the id of a category is its ordinal.
 */
public enum ThreatCategory {
    Unknown;

    /**
     * @return null for an unknown id
     */
    public static ThreatCategory fromId(int id) {
        ThreatCategory[] categories = values();
        // Only Unknown exists, so id 0 is the only id that maps. Negative or larger ids give null.
        // Inserting a constant before another changes that constant's id.
        return id >= 0 && id < categories.length ? categories[id] : null;
    }
}
