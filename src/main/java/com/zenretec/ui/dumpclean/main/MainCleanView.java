/*
 * Contains only calls from the scanner to the screen; DeepCleanView reuses them unchanged.
 */
package com.zenretec.ui.dumpclean.main;

/** The junk clean screen as JunkScanManager drives it. */
public interface MainCleanView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);
}
