/*
 * A single no-argument callback that the implementing page receives when the scan ends.
 */
package com.zenretec.ui.rootdirclean;

/** The root-folder scan page, as ScanProgressHelper tells it that the scan has finished. */
public interface RootDirCleanView {
    void scanCompleted();
}
