package com.zenretec.ui.rootdirclean;

import com.lorvono.ScanItem;

/**
 * Told by the list adapter each time a row's check state changes.
 */
public interface OnSelectStatusChangeListener {

    /**
     * @param scanItem 被选中的条目
     * @param isSelect 是否选中
     */
    void onSelect(ScanItem scanItem, boolean isSelect);
}
