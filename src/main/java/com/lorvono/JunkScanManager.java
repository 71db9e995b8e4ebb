package com.lorvono;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.mode.JunkChild;
import com.zenretec.ui.dumpclean.main.MainCleanView;

import java.util.List;

/** The junk scan (ScanManager id 4) as the junk clean screen sees it: starts it and tells the view each change. */
public class JunkScanManager implements ScanTaskObserver {
    private static final int MODE = 4;
    private static final int[] PARTS = {JunkScanResult2.RAM, JunkScanResult2.APK, JunkScanResult2.CACHE,
            JunkScanResult2.RESIDUAL, JunkScanResult2.VIDEO};
    private final MainCleanView view;
    private boolean paused;

    public JunkScanManager(MainCleanView view) {
        this.view = view;
        ScanManager.registerObserver(MODE, this);
        ScanManager.startScan(MODE);
    }

    public JunkScanResult2 getScanResult() {
        return (JunkScanResult2) ScanManager.getScanResult(MODE);
    }

    public List<JunkChild> getSelectedJunkChildren() {
        return getScanResult() == null ? null : getScanResult().getCheckedItems();
    }

    public long getSelectedSize() {
        long size = 0;
        List<JunkChild> selected = getSelectedJunkChildren();
        for (JunkChild child : selected == null ? java.util.Collections.<JunkChild>emptyList() : selected) {
            size += child.size;
        }
        return size;
    }

    /** The share of the five parts scanned, e.g. "40%". */
    public String getProgressText() {
        JunkScanResult2 result = getScanResult();
        int done = 0;
        for (int part : PARTS) {
            done += result != null && result.isTypeScanned(part) ? 1 : 0;
        }
        return done * 100 / PARTS.length + "%";
    }

    @Override
    public void onScanTaskStatusChange() {
        if (paused) {
            return;
        }
        JunkScanResult2 result = getScanResult();
        if (ScanManager.isScanning(MODE)) {
            view.startAnim();
            view.updateData(result.getSize());
        } else {
            view.stopAnim();
        }
        view.refreshListView();
    }

    public void pause() {
        paused = true;
    }

    /** Shows the scan as it is now, starting it again if its result was dropped. */
    public void resume() {
        paused = false;
        ScanManager.startScan(MODE);
        onScanTaskStatusChange();
    }

    public void destroy() {
        ScanManager.unregisterObserver(MODE, this);
    }
}
