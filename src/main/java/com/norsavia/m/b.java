package com.norsavia.m;

/**
 * Hears the segment the SDK reports.
 */
public interface b {
    void a(String segment);
}
