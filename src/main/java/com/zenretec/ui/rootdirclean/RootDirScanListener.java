/*
 * Callbacks from the root-directory fragments to their host activities.
 */
package com.zenretec.ui.rootdirclean;

import com.lorvono.ScanItem;

import java.util.ArrayList;

interface RootDirScanListener {

    void onScanFinish();
    void onClean(long selectSize, ArrayList<ScanItem> selectItems);
}
