/*
 * Implementations should return quickly, since each call runs on the main thread.
 */
package com.melrevik.libclean.core.base;

/** Told on the main thread whenever a scan of ScanManager starts, makes progress, ends or is stopped. */
public interface ScanTaskObserver {
    void onScanTaskStatusChange();
}
