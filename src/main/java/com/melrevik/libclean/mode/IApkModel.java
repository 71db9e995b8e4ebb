/*
 * The model of a package-file scan: byte totals and the last scan time, a running count of deleted
 * bytes that addDeleteBytes adds to and resetDeleteBytes clears, and the grouped items.
 */
package com.melrevik.libclean.mode;

import java.util.List;

/** The package files of a scan in groups: type 0 suggested for deletion, type 1 the others. */
public interface IApkModel {
    long getCheckedBytes();

    long getTotalBytes();

    long getLastScanTime();

    long getDeleteBytes();

    void setScanTime(long lastScanTime);

    void addDeleteBytes(long deleteBytes);

    void resetDeleteBytes();

    void addNewItem(ApkSubItem addItem);

    void checkRepeat(ApkSubItem addItem);

    List<ApkGroupItem> getApkList();

    List<ApkGroupItem> getInitialList();

    List<String> getPathList();
}
