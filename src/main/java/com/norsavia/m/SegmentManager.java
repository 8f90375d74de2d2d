/*
 * Single shared holder for the segment listener. setListener replaces any earlier listener, and
 * the volatile field makes the latest one visible to all threads.
 */
package com.norsavia.m;

/**
 * Holds the listener of segment changes.
 */
public final class SegmentManager {
    private static final SegmentManager INSTANCE = new SegmentManager();
    private volatile SegmentListener listener;

    public static SegmentManager getInstance() {
        return INSTANCE;
    }

    public void setListener(SegmentListener listener) {
        this.listener = listener;
    }
}
