package com.zenretec.ui.rootdirclean;

import com.lorvono.ScanItem2;

/**
 * Told by the list adapter each time a row's check state changes.
 */
public interface OnSelectStatusChangeListener {

    /**
     * @param scanItem 被选中的条目
     * @param isSelect 是否选中
     */
    void onSelect(ScanItem2 scanItem, boolean isSelect);
}
