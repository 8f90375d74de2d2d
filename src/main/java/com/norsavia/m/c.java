package com.norsavia.m;

/**
 * Holds the listener of segment changes.
 */
public final class c {
    private static final c INSTANCE = new c();
    private volatile b listener;

    public static c a() {
        return INSTANCE;
    }

    public void setListener(b listener) {
        this.listener = listener;
    }
}
