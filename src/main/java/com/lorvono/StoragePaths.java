/*
 * Derives the roots of storage volumes from platform directory calls.
 */
package com.lorvono;

import android.os.Environment;

import java.io.File;

/** The roots of the shared storage: the primary volume and a removable one, when there is one. */
public class StoragePaths {

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The root of the second volume (an SD card), or null. */
    public static String getSecondaryPath() {
        File[] dirs = AppContext.getContext().getExternalFilesDirs(null);
        // getExternalFilesDirs lists the primary volume first. An entry can be null when its
        // volume isn't mounted.
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int at = path.indexOf("/Android/");
        // Cuts off the app-specific part: "/storage/1234-5678/Android/data/pkg/files" gives
        // "/storage/1234-5678". A path without "/Android/", or one that starts with it, gives
        // null.
        return at > 0 ? path.substring(0, at) : null;
    }
}
