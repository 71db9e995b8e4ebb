/*
 * Collects the pictures under a list of root folders into one ListDataMode group, which is added
 * to a shared PicCategory. startScan() marks the scanner busy and calls onScanBegin on the
 * caller's thread, then walks every root on a background thread. Each accepted file is added to
 * the group, counted into the category's item count and total size, and reported through
 * onScaning. At the end, on the background thread, the group is added only if it holds items, the
 * category is marked finished, the scanner goes idle and onScanEnd fires.
 */
package com.lorvono;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.io.File;
import java.util.List;

/**
 * Walks its folders (and those below them) in the background and puts each picture into its
 * result's "SinglePathsPicScan" group, counting them and their size.
 */
public class SinglePathPicScanner {
    public static final String MODE_NAME = "SinglePathsPicScan";

    protected final List<String> paths;
    protected final PicCategory result;
    private ScanListener listener;
    /**
     * Volatile because the background walk sets it back to true while other threads poll isIdle().
     */
    private volatile boolean idle = true;

    public SinglePathPicScanner(List<String> paths, PicCategory result) {
        this.paths = paths;
        this.result = result;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /** True when none of its folders exists. */
    public boolean hasNoPaths() {
        for (String path : paths) {
            if (new File(path).isDirectory()) {
                return false;
            }
        }
        return true;
    }

    public boolean isInPaths(String path) {
        for (String own : paths) {
            // Adding the separator stops "/a/b" from claiming "/a/bc/x", since that path doesn't
            // start with "/a/b/".
            if (path.equals(own) || path.startsWith(own + File.separator)) {
                return true;
            }
        }
        return false;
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
            // Read through getModeName() so subclasses can choose the group's name.
            mode.setName(getModeName());
            for (String path : paths) {
                walk(new File(path), mode);
            }
            // An empty walk adds no group, but the category is still marked finished below.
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

    protected void walk(File dir, ListDataMode mode) {
        File[] files = dir.listFiles();
        // listFiles() returns null for a folder it can't read or a path that isn't a folder, so
        // such roots and subfolders are skipped without notice.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A filtered folder is skipped together with everything below it.
                if (!ScanConfig.isFilteredPath(file.getPath())) {
                    walk(file, mode);
                }
            } else if (file.length() > 0 && accept(file)) {
                ScanItem item = new ScanItem(file.getAbsolutePath(), file.lastModified(), file.length());
                item.isGif = ScanConfig.getPicType(file.getPath()) == ScanConfig.PIC_GIF;
                mode.addItem(item);
                result.itemCount++;
                // The total is read and written back in two steps on the walking thread.
                result.updateTotalSize(result.getTotalSize() + item.size);
                if (listener != null) {
                    listener.onScaning();
                }
            }
        }
    }

    /** The name of the group that the pictures go into. */
    protected String getModeName() {
        // Subclasses override this to put their pictures into a group with another name.
        return MODE_NAME;
    }

    protected boolean accept(File file) {
        // By default any file whose path ScanConfig classifies as a picture type, GIFs included,
        // is accepted.
        return ScanConfig.getPicType(file.getPath()) != ScanConfig.PIC_NONE;
    }
}
