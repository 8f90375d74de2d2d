/*
 * Modes passed to EasyScanner.scan, which choose the folders a scan covers.
 */
package com.norsavia.antivirus.easyscanner;

public enum EasyScanMode {
    Basic,
    Light,
    LightPlus,
    Recommended,
    Full
}
