/*
 * A single callback with no arguments; the scan results are not passed through it.
 */
package com.zenretec.ui.emptydirclean;

/** The empty-folder scan page, as ScanProgressHelper tells it that the scan has finished. */
public interface EmptyDirCleanView {
    void scanCompleted();
}
