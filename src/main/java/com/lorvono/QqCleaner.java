/*
 * Clears ScanManager's scan 2, stopping it first if it still runs.
 */
package com.lorvono;

/** After QQ's one-tap clean: the kept QQ scan is dropped, so that the next visit scans afresh. */
public class QqCleaner {
    public static void clean() {
        ScanManager.clearCache(2);
    }
}
