/*
 * Holds one row's state across a scan and a clean. The scan fills totalSize and finished, the
 * checkbox sets checkState, setCurrentSize lets the current size fall below the total, and
 * updateTotalSize sets both sizes after removal. Subclasses only add getKind, which tells how the
 * row behaves.
 */
package com.lorvono;

/**
 * One category row of the WeChat/QQ and picture clean lists: its name, icon and two texts, the
 * size that the scan found (the total) and the size that a clean would free now (the current size).
 */
public abstract class CategoryItem {

    private final String name;
    public final int icon;
    public final String info;
    public final String detail;
    private long totalSize;
    private long currentSize;
    /** What the row holds: 0 junk files, 1 voice, 2 pictures, 3 received files, 4 saved pictures, 5 videos. */
    private int fileType;
    /** The row's place in its list, which opens its detail page; -1 until set. */
    private int index = -1;
    /** 1 when the row is checked for cleaning. */
    private int checkState;
    private boolean finished;

    public CategoryItem(String name, long totalSize, int icon, String info, String detail) {
        this.name = name;
        this.totalSize = totalSize;
        // A new row starts with its whole found size counted as cleanable.
        this.currentSize = totalSize;
        this.icon = icon;
        this.info = info;
        this.detail = detail;
    }

    /** 1 a row cleaned as a whole, 2 a row that opens a detail list. */
    public abstract int getKind();

    public String getName() {
        return name;
    }

    public int getType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getPosition() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        // Only the total changes here; currentSize keeps its old value, unlike in updateTotalSize.
        this.totalSize = totalSize;
    }

    /** After files are removed, the total and the current size both become this size. */
    public void updateTotalSize(long size) {
        totalSize = size;
        // Example: total 500 and current 200 after part was unchecked; removing files down to 300
        // sets both to 300.
        currentSize = size;
    }

    public long getSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public boolean isSelected() {
        return checkState == 1;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** A row whose scan has finished without finding anything is left out of the list. */
    public boolean isFiltered() {
        // A row that is still scanning is kept even at size 0, so it stays listed until finished
        // is set.
        return finished && totalSize == 0;
    }

    /** Forgets what a scan found, before the next scan. */
    public void clearData() {
        // checkState, index and fileType stay as they were, so a row keeps its place, type and
        // tick across scans.
        totalSize = 0;
        currentSize = 0;
        finished = false;
    }
}
