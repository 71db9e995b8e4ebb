package com.lorvono;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;

/** The document-tree grant (Android 11 on) that lets the scans read app folders. */
public class DocumentAccessHelper {
    private static final String KEY_TREE_URI = "key_document_tree_uri";

    /** Keeps the picked tree's read/write grant across restarts. */
    public static void saveUriPermission(Activity activity, Uri uri, int flags) {
        int mode = flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.getContentResolver().takePersistableUriPermission(uri, mode);
        } catch (SecurityException e) {
            Logger2.error("document tree grant", e);
            return;
        }
        PreferenceStore.putString(KEY_TREE_URI, uri.toString());
    }

    /** Whether the saved tree is still granted. */
    public static boolean hasAccess() {
        String saved = PreferenceStore.getString(KEY_TREE_URI, null);
        if (saved == null) {
            return false;
        }
        for (UriPermission permission : AppContext.getContext().getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().toString().equals(saved) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }
}
