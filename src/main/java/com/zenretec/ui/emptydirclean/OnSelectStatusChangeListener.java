/*
 * Per-item checked or unchecked callback that EmptyDirCleanFragment registers with
 * RootDirCleanAdapter.
 */
package com.zenretec.ui.emptydirclean;

import com.lorvono.ScanItem;

public interface OnSelectStatusChangeListener extends com.zenretec.ui.rootdirclean.OnSelectStatusChangeListener {
    void onSelect(ScanItem item, boolean selected);
}
