/*
 * AppInfoLoader calls it after unregistering itself, once the scan is finished.
 */
package com.zenretec.ui.home.phonespace;

/** Told when the installed-app scan has ended. */
public interface AppInfoView {
    void appInfoScanCompleted();
}
