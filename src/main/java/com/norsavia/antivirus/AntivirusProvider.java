/*
 * Returns the Antivirus implementation that the core's getInstance supplies.
 */
package com.norsavia.antivirus;

import norsavia.core.AntivirusCore;

public final class AntivirusProvider {
    private AntivirusProvider() {
    }

    public static Antivirus getAntivirus() {
        return AntivirusCore.getInstance();
    }
}
