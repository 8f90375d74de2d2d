/*
 * Object reported by the easy scanner; it adds nothing to ScanObject.
 */
package com.norsavia.antivirus.easyscanner;

import com.norsavia.antivirus.multithread.ScanObject;

public interface EasyScanObject extends ScanObject {
}
