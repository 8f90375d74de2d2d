package com.norsavia.antivirus;

import norsavia.core.AntivirusCore;

public final class b {
    private b() {
    }

    public static a a() {
        return AntivirusCore.getInstance();
    }
}
