/*
 * Registers with ScanManager for scan id 3 when built, and stops the view's animation once that
 * scan is no longer running. Each status change reads a fresh copy of the groups and passes the
 * total picture count to the view. pause and resume hold back and then replay those updates, and
 * release must be called to unregister.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.zenretec.ui.dumpclean.images.back.ImageBackView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the picture recovery scan (ScanManager id 3) for its page: the loading animation while it
 * runs, and the pictures found each time it moves on (held back while the page is paused).
 */
public class ImagesBackPresenter implements ScanTaskObserver {

    private ImageBackView view;
    private boolean paused;

    public ImagesBackPresenter(ImageBackView view) {
        this.view = view;
        ScanManager.registerObserver(3, this);
        view.startAnim();
    }

    public Map<Integer, List<ImageItem>> getImageGroups() {
        IScanResult<?> result = ScanManager.getScanResult(3);
        // Gives an empty map when the scan has no result yet or its result is not an
        // ImageScanResult.
        return result instanceof ImageScanResult ? ((ImageScanResult) result).getImageGroups() : new LinkedHashMap<>();
    }

    @Override
    public void onScanTaskStatusChange() {
        // view is null after release, so a late callback does nothing.
        if (view == null || paused) {
            return;
        }
        if (!ScanManager.isScanning(3)) {
            view.stopAnim();
        }
        // Counts pictures, not bytes: groups of 3 and 5 give 8.
        long count = 0;
        for (List<ImageItem> group : getImageGroups().values()) {
            count += group.size();
        }
        view.updateData(count);
    }

    public void pause() {
        paused = true;
    }

    /** Shows the scan as it stands now. */
    public void resume() {
        paused = false;
        onScanTaskStatusChange();
    }

    public void release() {
        ScanManager.unregisterObserver(3, this);
        view = null;
    }
}
