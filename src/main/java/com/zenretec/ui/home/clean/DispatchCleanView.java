/*
 * TopCleanFragment reaches it through CleanFragmentViewModel and calls these as the scan state
 * changes.
 */
package com.zenretec.ui.home.clean;

/** The clean tab as the main junk scan drives it. */
public interface DispatchCleanView {
    void onScanEnd();

    void refreshScanSize(long junkSizes);

    void showScanStopView(long junkSizes);

    void startScanAnim();

    void stopScanAnim();
}
