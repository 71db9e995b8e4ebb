/*
 * VirusCleanFragment calls onCleanOver first, then onDisplayCleanResult, once per finished scan.
 */
package com.zenretec.ui.virusclean;

/** The virus scan page's callbacks to its activity: the scan has ended; its result is to be shown. */
public interface VirusCleanStateCallback {
    void onDisplayCleanResult();

    void onCleanOver();
}
