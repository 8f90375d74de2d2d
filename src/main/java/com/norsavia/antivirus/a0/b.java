package com.norsavia.antivirus.a0;

/**
 * Result of the device settings check: a bit set of the unsafe settings found.
 */
public final class b {
    private final int status;

    b(int status) {
        this.status = status;
    }

    public int a() {
        return status;
    }

    public c b() {
        return status == 0 ? c.Safe : c.Unsafe;
    }
}
