/*
 * Contains only callbacks; the implementing page owns the list and the animation views.
 */
package com.zenretec.ui.dumpclean.images.back;

/** The picture recovery page as its presenter drives it. */
public interface ImageBackView {
    void startAnim();

    void stopAnim();

    void refreshListView();

    /** The scan has moved on: progress is the number of pictures found so far. */
    void updateData(long progress);
}
