/*
 * Junk entry for a picture category; its delete walks every group of mPicFile and removes each
 * item's file through FileDeleter.
 */
package com.melrevik.libclean.mode;

import com.lorvono.FileDeleter;
import com.lorvono.ScanItem;
import com.lorvono.PicCategory;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.io.File;

public class JunkChildPic extends JunkChild {
    public PicCategory mPicFile;

    public int mDeepCleanPos = 0;

    /** Cleaning the entry deletes every picture (or garbage folder) of its category. */
    @Override
    public boolean delete() {
        for (ListDataMode group : mPicFile.getGroups()) {
            for (ScanItem item : group.getItems()) {
                FileDeleter.delete(new File(item.path));
            }
        }
        // Reports success without checking any FileDeleter outcome.
        return true;
    }
}
