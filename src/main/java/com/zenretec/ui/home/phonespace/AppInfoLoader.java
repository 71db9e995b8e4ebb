/*
 * Starts scan 12 and waits for it to finish. It registers as an observer, starts the scan and
 * checks at once in case the scan has already finished. On the first finished status it
 * unregisters and tells the view, which can then read the typed result.
 */
package com.zenretec.ui.home.phonespace;

import com.lorvono.AppScanResult;
import com.lorvono.ScanManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;

/** Follows scan 12 (the installed apps) and tells its view once the scan has ended. */
public class AppInfoLoader implements ScanTaskObserver {
    private static final int SCAN_ID = 12;
    private final AppInfoView view;

    public AppInfoLoader(AppInfoView view) {
        this.view = view;
    }

    public void start() {
        ScanManager.registerObserver(SCAN_ID, this);
        ScanManager.startScan(SCAN_ID);
        // Covers a scan that finished before this start, which would otherwise send no further
        // change.
        if (isReady()) {
            onScanTaskStatusChange();
        }
    }

    @Override
    public void onScanTaskStatusChange() {
        if (isReady()) {
            // Unregisters before telling the view, so later status changes do not reach it.
            ScanManager.unregisterObserver(SCAN_ID, this);
            view.appInfoScanCompleted();
        }
    }

    public boolean isReady() {
        return ScanManager.isScanFinished(SCAN_ID);
    }

    public AppScanResult getScanResult() {
        IScanResult result = ScanManager.getScanResult(SCAN_ID);
        // Null when there is no result yet or it is of another type.
        return result instanceof AppScanResult ? (AppScanResult) result : null;
    }
}
