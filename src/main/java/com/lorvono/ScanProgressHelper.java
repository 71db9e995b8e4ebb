/*
 * Runs a page's completion callback once ScanManager reports the scan with this helper's id as
 * finished. start() registers this observer first and then checks at once, so a scan that finished
 * before registering is still reported. Each later status change checks again, and the first check
 * that finds the scan finished unregisters before running the callback.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.zenretec.ui.emptydirclean.EmptyDirCleanView;
import com.zenretec.ui.rootdirclean.RootDirCleanView;

/**
 * Follows a folder scan for its scan page: once ScanManager has the scan finished, the page hears
 * scanCompleted() (on the main thread), once.
 */
public class ScanProgressHelper implements ScanTaskObserver {
    private final int scanId;
    private final Runnable onCompleted;

    /** The empty-folder scan (15). */
    public ScanProgressHelper(EmptyDirCleanView view) {
        this(15, view::scanCompleted);
    }

    /** The root-folder scan (14). */
    public ScanProgressHelper(RootDirCleanView view) {
        this(14, view::scanCompleted);
    }

    public ScanProgressHelper(int scanId, Runnable onCompleted) {
        this.scanId = scanId;
        this.onCompleted = onCompleted;
    }

    public void start() {
        ScanManager.registerObserver(scanId, this);
        // The check comes after registering, so a finish that lands between the two steps still
        // reaches the observer.
        if (ScanManager.isScanFinished(scanId)) {
            onScanTaskStatusChange();
        }
    }

    @Override
    public void onScanTaskStatusChange() {
        if (ScanManager.isScanFinished(scanId)) {
            ScanManager.unregisterObserver(scanId, this);
            onCompleted.run();
        }
    }
}
