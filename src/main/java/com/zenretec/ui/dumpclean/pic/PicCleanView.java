/*
 * Calls a presenter makes on the picture hub to show loading, the animation, fresh data or an
 * error, and to read the launching action.
 */
package com.zenretec.ui.dumpclean.pic;

/** The picture clean hub as its presenter drives it. */
public interface PicCleanView {
    void updateData(boolean needReload);

    void showLoading();

    void hideLoading();

    void startAnim();

    void stopAnim(boolean needUpdate);

    void showError();

    String getAction();
}
