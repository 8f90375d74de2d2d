/*
 * Enumerates window categories, with Unknown as the first constant, ordinal zero.
 */
package com.norsavia.filter;

public enum WindowType {
    Unknown,
    TypeAccessibilityOverlay,
    TypeApplication,
    TypeInputMethod,
    TypeSplitScreenDivider,
    TypeSystem,
}
