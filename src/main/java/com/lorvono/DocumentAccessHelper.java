/*
 * Persists a picked document tree's grant so that it survives restarts, and logs the failure
 * instead of throwing when the system refuses it.
 */
package com.lorvono;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The document-tree grant (Android 11 on) that lets the scans read app folders (DocumentTreeHelper finds it). */
public class DocumentAccessHelper {

    /** Keeps the picked tree's read/write grant across restarts. */
    public static void saveUriPermission(Activity activity, Uri uri, int flags) {
        // takePersistableUriPermission accepts only the read and write bits, so every other flag
        // from the picker's result is masked off first.
        int mode = flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.getContentResolver().takePersistableUriPermission(uri, mode);
        } catch (SecurityException e) {
            Logger.error("document tree grant", e);
        }
    }
}
