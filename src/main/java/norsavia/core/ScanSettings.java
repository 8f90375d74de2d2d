/*
 * Fixed flag telling whether an easy scan includes applications; createEasyScanner always passes
 * true.
 */
package norsavia.core;

/**
 * Settings of an easy scan.
 */
final class ScanSettings {
    private final boolean scanApplications;

    ScanSettings(boolean scanApplications) {
        this.scanApplications = scanApplications;
    }

    boolean shouldScanApplications() {
        return scanApplications;
    }
}
