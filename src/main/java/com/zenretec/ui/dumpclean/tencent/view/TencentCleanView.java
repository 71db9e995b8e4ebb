/*
 * Calls a presenter makes on the WeChat and QQ page: it starts and stops the scan animation, shows
 * loading, updates the total size, refreshes the list and runs the head shrink.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import com.zenretec.ui.dumpclean.MVPView;

/** The WeChat and QQ page as its presenter drives it: the scan's animation, totals, list and clean. */
public interface TencentCleanView extends MVPView {
    void startAnim();

    void stopAnim();

    void showLoading();

    void hideLoading();

    void updateData(long totalSize);

    void refreshListView();

    void showHeadShrinkAnim();

    void dataChangeWhenDelete(boolean hasItemRemoved);
}
