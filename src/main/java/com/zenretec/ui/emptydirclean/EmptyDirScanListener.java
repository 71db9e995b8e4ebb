/*
 * Callbacks fragments send their host: scan finished, and items chosen for cleaning.
 */
package com.zenretec.ui.emptydirclean;

import com.lorvono.ScanItem;

import java.util.ArrayList;

interface EmptyDirScanListener {
    void onScanFinish();

    void onClean(long size, ArrayList<ScanItem> items);
}
