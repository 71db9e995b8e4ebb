/*
 * AppPermissionScanFragment calls onScanFinish once its roll and its scan are both done.
 */
package com.zenretec.ui.apppermissionclean;

/** The permission pages' callbacks to their activity: the scan has finished; the list is done with. */
public interface AppPermissionScanListener {
    void onScanFinish();

    void onCleanOver();
}
