/*
 * Keeps the scanned files of a junk category in a list that the scan fills and clearData empties.
 */
package com.lorvono;

import java.util.ArrayList;
import java.util.List;

/** A category of junk files that is cleaned as a whole (WeChat's junk, temporary and cache files). */
public class JunkFileItem extends JunkCategoryItem {

    private final List<ScanItem> fileList = new ArrayList<>();

    public JunkFileItem(String name, long totalSize, int icon, String info, String detail) {
        super(name, totalSize, icon, info, detail);
    }

    @Override
    public int getKind() {
        // Kind 1 marks a file category; JunkMediaItem returns 2.
        return 1;
    }

    /** The live list, which the scan adds the files to. */
    public List<ScanItem> getFileList() {
        return fileList;
    }

    public void setFileScanFinished(boolean finished) {
        setFinished(finished);
    }

    @Override
    public void clearData() {
        // Parent state is cleared first, then the file list.
        super.clearData();
        fileList.clear();
    }
}
