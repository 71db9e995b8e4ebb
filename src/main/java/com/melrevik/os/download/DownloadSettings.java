/*
 * One shared instance that gives the app-specific external folder where downloads are saved.
 */
package com.melrevik.os.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The download SDK's settings: where downloads are saved. */
public class DownloadSettings {

    private static final DownloadSettings INSTANCE = new DownloadSettings();

    public static DownloadSettings getInstance() {
        return INSTANCE;
    }

    public File getDownloadDir(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, so callers that
        // build paths from it must allow for that.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
