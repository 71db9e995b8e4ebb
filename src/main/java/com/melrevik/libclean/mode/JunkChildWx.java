/*
 * Junk entry wrapping one media item whose delete asks each ScanItem in every group to delete
 * itself.
 */
package com.melrevik.libclean.mode;

import com.lorvono.JunkMediaItem;
import com.lorvono.ScanItem;
import com.melrevik.libclean.tencent.model.ListDataMode;

public class JunkChildWx extends JunkChild {
    public JunkMediaItem mode;

    public int mDeepCleanPos = 0;

    /** Cleaning the entry deletes every file of its media item. */
    @Override
    public boolean delete() {
        for (ListDataMode group : mode.getGroups()) {
            for (ScanItem item : group.getItems()) {
                item.delete();
            }
        }
        // Reports success whatever the individual deletes return.
        return true;
    }
}
