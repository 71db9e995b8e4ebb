/*
 * Decides whether a path lies under Android/data or Android/obb of the primary external storage.
 * When the user has persisted a read grant on an external-storage tree under Android, it also
 * builds the uri that lists a folder's children through that grant. Paths are first made relative
 * to the external storage root, so a path outside that root counts as neither restricted nor
 * reachable.
 */
package com.lorvono;

import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * The folders that Android 11 and later lets an app read only through a granted document tree
 * (Android/data and Android/obb), and the tree uris of such folders under the user's grant.
 */
public class DocumentTreeHelper {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Paths relative to the external storage root, compared without a leading slash.
     */
    private static final String[] RESTRICTED = {"Android/data", "Android/obb"};

    public static boolean needsTreeAccess(String path) {
        String relative = relative(path);
        for (String restricted : RESTRICTED) {
            // Only an exact match or a following slash counts, so "Android/database" is not taken
            // as "Android/data".
            if (relative != null && (relative.equals(restricted) || relative.startsWith(restricted + "/"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTreePermission() {
        return grantedTree() != null;
    }

    /** The uri that lists the folder's children through the granted tree, or null without a grant. */
    public static Uri getTreeUri(String path) {
        Uri tree = grantedTree();
        String relative = relative(path);
        if (tree == null || relative == null) {
            return null;
        }
        // External-storage document ids are "primary:" plus the relative path, for example
        // "primary:Android/data/pkg" for that folder.
        return DocumentsContract.buildChildDocumentsUriUsingTree(tree, "primary:" + relative);
    }

    private static Uri grantedTree() {
        for (UriPermission permission : AppContext.getContext().getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // The first read grant from the external storage provider whose tree id starts with
            // "primary:Android" is used, so a grant on "primary:Android/data" alone also matches.
            if (permission.isReadPermission() && AUTHORITY.equals(uri.getAuthority())
                    && DocumentsContract.getTreeDocumentId(uri).startsWith("primary:Android")) {
                return uri;
            }
        }
        return null;
    }

    private static String relative(String path) {
        String root = StoragePaths.getExternalPath() + File.separator;
        // The appended separator keeps a sibling such as "/storage/emulated/00" from matching, and
        // the root itself gives null.
        return path != null && path.startsWith(root) ? path.substring(root.length()) : null;
    }
}
