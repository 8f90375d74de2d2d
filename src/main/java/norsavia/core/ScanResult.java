/*
 * Counters and threat lists of one easy scan, written by the scan's threads while callers may read
 * them. The counts are AtomicIntegers, and the threat lists are handed out as the live lists
 * rather than copies.
 */
package norsavia.core;

import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.easyscanner.EasyScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Result of one easy scan, filled by the scan's threads while it runs.
 */
final class ScanResult implements EasyScanResult {
    final List<ThreatInfo> malware = new ArrayList<>();
    final List<ThreatInfo> riskware = new ArrayList<>();
    final AtomicInteger filesScanned = new AtomicInteger();
    final AtomicInteger okObjects = new AtomicInteger();
    final AtomicInteger failedObjects = new AtomicInteger();
    /**
     * Raised by FeederThread for each file it queues, so it can run ahead of filesScanned. For
     * example, 100 queued and 40 scanned shows 40 of 100 while the scan runs.
     */
    final AtomicInteger filesCount = new AtomicInteger();
    volatile boolean rooted;

    @Override
    public int getFilesScanned() {
        return filesScanned.get();
    }

    @Override
    public int getFilesCount() {
        return filesCount.get();
    }

    @Override
    public int getObjectsScanned() {
        return okObjects.get();
    }

    /**
     * Objects that did not end Ok.
     */
    @Override
    public int getObjectsSkipped() {
        return failedObjects.get();
    }

    @Override
    public List<ThreatInfo> getMalwareList() {
        return malware;
    }

    @Override
    public List<ThreatInfo> getRiskwareList() {
        return riskware;
    }

    @Override
    public boolean isRooted() {
        return rooted;
    }
}
