package com.norsavia.m;

/**
 * Hears the segment the SDK reports.
 */
public interface SegmentListener {
    void onSegmentChanged(String segment);
}
