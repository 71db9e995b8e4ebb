/*
 * Opens a uri with an ACTION_VIEW intent, using the given MIME type or one guessed from the
 * extension. openFilePath first turns a path into a content uri through FileUriProvider. A failure
 * is reported only when no app takes the intent, and then false is returned.
 */
package com.lorvono;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** Opens a file in the app that the system picks for its type; false when no app takes it. */
public class FileOpener {

    /** Opens a content uri; a null mimeType is read from the uri's extension. */
    public static boolean openFile(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the intent, and the read grant lets the
        // chosen app open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType != null ? mimeType : mimeTypeOf(uri.toString()));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Opens a shared file through the FileProvider. */
    public static boolean openFilePath(Context context, String path, String mimeType) {
        // The type is resolved from the path here, and mimeTypeOf never returns null, so openFile
        // never falls back to the uri's text.
        return openFile(context, FileUriProvider.getUriForFile(context, new File(path)),
                mimeType != null ? mimeType : mimeTypeOf(path));
    }

    private static String mimeTypeOf(String name) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase());
        return type != null ? type : "*/*";
    }
}
