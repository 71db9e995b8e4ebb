/*
 * Registers with ScanManager for scan id 7 as soon as it is built, and forwards every status
 * change to the view until destroy. While it is paused, changes are dropped, not queued; resume
 * replays one change so that the view catches up with the current state.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.zenretec.ui.patchclean.PatchCleanView;

/** The patch scan (ScanManager id 7) as the patch clean screen sees it: tells the view each change. */
public class PatchCleanManager implements ScanTaskObserver {
    private static final int MODE = 7;
    private final PatchCleanView view;
    private boolean paused;

    public PatchCleanManager(PatchCleanView view) {
        this.view = view;
        ScanManager.registerObserver(MODE, this);
    }

    public PatchJunkResult getJunkResult() {
        return (PatchJunkResult) ScanManager.getScanResult(MODE);
    }

    public long getSelectedSize() {
        return getJunkResult() == null ? 0 : getJunkResult().getSelectedSize();
    }

    @Override
    public void onScanTaskStatusChange() {
        if (paused) {
            return;
        }
        if (ScanManager.isScanning(MODE)) {
            view.startAnim();
            // During a scan the view gets the running total of everything found so far, not the
            // selected size.
            view.updateData(getJunkResult().getSize());
        } else {
            view.stopAnim();
        }
        view.refreshListView();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        onScanTaskStatusChange();
    }

    /** Stops listening and drops the result, so that the next visit scans anew. */
    public void destroy() {
        ScanManager.unregisterObserver(MODE, this);
        ScanManager.clearCache(MODE);
    }
}
