/*
 * Registers as the observer of one ScanManager scan id and drives the view on every status change.
 * While the scan runs it shows the animation and scanned size; afterwards it stops the animation;
 * either way it refreshes the list. The one-argument constructor also starts scan 4 right after
 * registering. pause and resume hold back and replay updates, and destroy unregisters.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.mode.JunkChild;
import com.zenretec.ui.dumpclean.main.MainCleanView;

import java.util.List;

/**
 * A junk scan as its clean screen sees it: the junk clean's (ScanManager id 4), which it starts, or the
 * deep clean's (id 6), which the screen starts itself; it tells the view each change.
 */
public class JunkScanManager implements ScanTaskObserver {
    private static final int MODE = 4;
    private final int mode;
    /**
     * True only when the one-argument constructor was used; resume then starts the scan again.
     */
    private final boolean starts;
    /**
     * The five result types that getProgressText counts.
     */
    private static final int[] PARTS = {JunkScanResult.RAM, JunkScanResult.APK, JunkScanResult.CACHE,
            JunkScanResult.RESIDUAL, JunkScanResult.VIDEO};
    private final MainCleanView view;
    private boolean paused;

    public JunkScanManager(MainCleanView view) {
        this(view, MODE, true);
        // Started after this(...) has registered, so the observer is in place for the first
        // change.
        ScanManager.startScan(MODE);
    }

    /** Watches scan mode without starting it. */
    public JunkScanManager(MainCleanView view, int mode) {
        this(view, mode, false);
    }

    private JunkScanManager(MainCleanView view, int mode, boolean starts) {
        this.view = view;
        this.mode = mode;
        this.starts = starts;
        ScanManager.registerObserver(mode, this);
    }

    public JunkScanResult getScanResult() {
        return (JunkScanResult) ScanManager.getScanResult(mode);
    }

    public List<JunkChild> getSelectedJunkChildren() {
        // Gives null when the scan has no result yet.
        return getScanResult() == null ? null : getScanResult().getCheckedItems();
    }

    public long getSelectedSize() {
        long size = 0;
        List<JunkChild> selected = getSelectedJunkChildren();
        // A null selection counts as 0 bytes.
        for (JunkChild child : selected == null ? java.util.Collections.<JunkChild>emptyList() : selected) {
            size += child.size;
        }
        return size;
    }

    /** The share of the five parts scanned, e.g. "40%". */
    public String getProgressText() {
        JunkScanResult result = getScanResult();
        int done = 0;
        for (int part : PARTS) {
            done += result != null && result.isTypeScanned(part) ? 1 : 0;
        }
        // Integer division over five parts, so only multiples of 20 appear: 3 parts done give 300
        // / 5 = 60, shown as "60%".
        return done * 100 / PARTS.length + "%";
    }

    @Override
    public void onScanTaskStatusChange() {
        if (paused) {
            return;
        }
        JunkScanResult result = getScanResult();
        if (ScanManager.isScanning(mode)) {
            view.startAnim();
            view.updateData(result.getSize());
        } else {
            view.stopAnim();
        }
        // The list is refreshed on every change that is not paused, whether or not the scan is
        // running.
        view.refreshListView();
    }

    public void pause() {
        paused = true;
    }

    /** Shows the scan as it is now, starting it again if its result was dropped and this manager starts it. */
    public void resume() {
        paused = false;
        if (starts) {
            ScanManager.startScan(mode);
        }
        onScanTaskStatusChange();
    }

    public void destroy() {
        // Only the observer registration ends; the view reference is kept.
        ScanManager.unregisterObserver(mode, this);
    }
}
