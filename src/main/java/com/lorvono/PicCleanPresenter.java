/*
 * Ties one hub screen to scan id 5 through ScanManager. loadContent registers the presenter and
 * starts the scan, status changes switch the loading view, and the getters read categories through
 * PictureCleanManager. Nothing is cached here, so each getter reads the current result. release
 * has to follow when the hub closes, because it both stops the notices and drops the kept result.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.zenretec.ui.dumpclean.pic.PicCleanView;

import java.util.ArrayList;
import java.util.List;

/** Runs the picture scan for the picture clean hub and tells the hub as it goes and when it ends. */
public class PicCleanPresenter implements ScanTaskObserver {
    private final PicCleanView view;

    public PicCleanPresenter(PicCleanView view) {
        this.view = view;
    }

    /** Starts the scan (unless its result is kept) and gives its categories. */
    public TencentContent loadContent() {
        // Registering before starting means that the scan's first status change already reaches
        // this presenter.
        ScanManager.registerObserver(PictureCleanManager.SCAN_ID, this);
        ScanManager.startScan(PictureCleanManager.SCAN_ID);
        return PictureCleanManager.getInstance().getPictureResult();
    }

    @Override
    public void onScanTaskStatusChange() {
        // Every state other than finished, including a scan not yet started, shows the loading
        // view.
        if (isScanFinished()) {
            view.stopAnim(true);
            view.hideLoading();
        } else {
            view.showLoading();
        }
    }

    public long getGarbageSize(String name) {
        PicCategory category = PictureCleanManager.getInstance().getCategory(name);
        return category == null ? 0 : category.getTotalSize();
    }

    /** All the items of a category's groups. */
    public List<ScanItem> getScanItems(String name) {
        PicCategory category = PictureCleanManager.getInstance().getCategory(name);
        List<ScanItem> items = new ArrayList<>();
        if (category != null) {
            // Groups with a null item list are skipped; a missing category gives an empty list,
            // never null.
            for (ListDataMode mode : category.getGroups()) {
                if (mode.getItems() != null) {
                    items.addAll(mode.getItems());
                }
            }
        }
        return items;
    }

    public boolean isScanFinished() {
        return ScanManager.isScanFinished(PictureCleanManager.SCAN_ID);
    }

    public boolean hasNoData() {
        return getTotalBytes() <= 0;
    }

    public long getTotalBytes() {
        TencentContent content = PictureCleanManager.getInstance().getPictureResult();
        return content == null ? 0 : content.getTotalSize();
    }

    public void cancelScan() {
        // Stopping keeps both the observer and the result; only release drops them.
        ScanManager.stopScan(PictureCleanManager.SCAN_ID);
    }

    /** The hub is gone: the next one scans anew. */
    public void release() {
        ScanManager.unregisterObserver(PictureCleanManager.SCAN_ID, this);
        ScanManager.clearCache(PictureCleanManager.SCAN_ID);
    }
}
