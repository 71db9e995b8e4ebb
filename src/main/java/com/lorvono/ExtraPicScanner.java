package com.lorvono;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.io.File;
import java.util.List;

/** Finds the picture garbage: each thumbnail cache folder is one item (its folder, its size). */
public class ExtraPicScanner {
    private final List<String> paths = ScanConfig.getGarbagePaths();
    private final ScanResult result;
    private ScanListener listener;
    private volatile boolean idle = true;

    public ExtraPicScanner(ScanResult result) {
        this.result = result;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public boolean hasNoPaths() {
        for (String path : paths) {
            if (new File(path).isDirectory()) {
                return false;
            }
        }
        return true;
    }

    public boolean isIdle() {
        return idle;
    }

    public void startScan() {
        idle = false;
        if (listener != null) {
            listener.onScanBegin();
        }
        ThreadUtils.runOnBackground(() -> {
            ListDataMode mode = new ListDataMode();
            mode.setName(SinglePathPicScanner.MODE_NAME);
            for (String path : paths) {
                File folder = new File(path);
                long size = FileDeleter.getFileSize(folder);
                if (folder.isDirectory() && size > 0) {
                    ScanItem2 item = new ScanItem2(path, folder.lastModified(), size);
                    item.folder = path;
                    mode.addItem(item);
                    result.itemCount++;
                    result.updateTotalSize(result.getTotalSize() + size);
                }
            }
            if (!mode.isEmpty()) {
                result.addGroup(mode);
            }
            result.setFinished(true);
            idle = true;
            if (listener != null) {
                listener.onScanEnd();
            }
        });
    }
}
