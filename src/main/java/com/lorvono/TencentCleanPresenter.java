/*
 * Ties one page to one ScanManager scan. The constructor picks the scan from the view's action,
 * starts it and keeps its result. start() registers for status changes and shows the current state
 * at once; after that, each change shows loading until the scan ends, and then shows the final
 * totals exactly once. removeSelectedItems deletes files on the background pool and posts
 * onCleaned back to the main thread to empty the rows. destroy() must be called when the page
 * closes, so the presenter stops getting status changes.
 */
package com.lorvono;

import android.app.Activity;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the WeChat (scan 1) or QQ (scan 2) scan for its page, shows its progress and totals, and
 * cleans the chosen junk-file rows.
 */
public class TencentCleanPresenter implements ScanTaskObserver {
    private final TencentCleanView view;
    private final int scanId;
    private final CleanCategoryBase result;
    /**
     * Set when the end is first shown; every status change after that returns at once, so the
     * animation stop and the totals are not replayed.
     */
    private boolean finishShown;

    /** The view is the page, an Activity. */
    TencentCleanPresenter(TencentCleanView view) {
        this.view = view;
        // Any other action, null included, picks scan 1; calling equals on the literal cannot
        // throw.
        scanId = "clean_qq".equals(view.getAction()) ? 2 : 1;
        ScanManager.startScan(scanId);
        // Fetched once, right after the scan starts, and kept for the page's life; getContent and
        // getTotalSize read it through this field.
        result = (CleanCategoryBase) ScanManager.getScanResult(scanId);
    }

    public TencentContent getContent() {
        return result.tencentContent;
    }

    public long getTotalSize() {
        return result.getSize();
    }

    public void start() {
        ScanManager.registerObserver(scanId, this);
        if (ScanManager.isScanning(scanId)) {
            view.startAnim();
        }
        // Runs the check directly, so a scan that already ended before registering still gets its
        // end shown.
        onScanTaskStatusChange();
    }

    @Override
    public void onScanTaskStatusChange() {
        if (finishShown) {
            return;
        }
        // While the scan runs, each change only keeps the loading state; nothing is counted yet.
        if (ScanManager.isScanning(scanId)) {
            view.showLoading();
            return;
        }
        finishShown = true;
        // The filtered entries are dropped while holding the result's lock, before the totals are
        // read on the main thread.
        synchronized (result) {
            result.tencentContent.removeFiltered(null);
        }
        // The head shrinks from its laid-out height, so the end is shown once the page is laid out.
        ((Activity) view).getWindow().getDecorView().post(() -> {
            view.stopAnim();
            view.updateData(getTotalSize());
            view.refreshListView();
        });
    }

    /** Deletes the files of the chosen rows in the background and empties the rows; false when none was chosen. */
    public boolean removeSelectedItems(ArrayList<CategoryItem> items) {
        // Paths are gathered here on the caller's thread, so the background job works on its own
        // list and never reads the rows.
        final List<ScanItem> files = new ArrayList<>();
        boolean removed = false;
        for (CategoryItem item : items) {
            // Only selected JunkFileItem rows with bytes count; a chosen row of size 0 is passed
            // over. If nothing is left, the method returns false without touching the view.
            if (item instanceof JunkFileItem && item.isSelected() && item.getSize() > 0) {
                files.addAll(((JunkFileItem) item).getFileList());
                removed = true;
            }
        }
        if (!removed) {
            return false;
        }
        view.showLoading();
        // Deletes one path after another on the background pool, then posts onCleaned to the main
        // thread, so the view is only changed there.
        ThreadUtils.execute(() -> {
            for (ScanItem file : files) {
                FileUtil.deleteFile(file.path);
            }
            ThreadUtils.post(this::onCleaned);
        });
        return true;
    }

    private void onCleaned() {
        view.hideLoading();
        // Loops over a copy of the content's rows, and reads the selection again here rather than
        // taking it from the list given to removeSelectedItems.
        for (CategoryItem item : new ArrayList<>(result.tencentContent.getItems())) {
            if (item instanceof JunkFileItem && item.isSelected()) {
                item.clearData();
                item.setFinished(true);
            }
        }
        result.tencentContent.removeFiltered(null);
        view.dataChangeWhenDelete(true);
    }

    public void stopScan() {
        ScanManager.stopScan(scanId);
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * After this, ScanManager no longer notifies this presenter; the scan itself keeps going
     * unless stopScan is called.
     */
    public void destroy() {
        ScanManager.unregisterObserver(scanId, this);
    }
}
