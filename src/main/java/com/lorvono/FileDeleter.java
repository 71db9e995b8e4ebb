/*
 * Groups file sizing and recursive deletion with two view helpers. delete walks a folder
 * depth-first and removes its children before the folder itself. deleteAll applies delete to each
 * path in list order and ignores the results.
 */
package com.lorvono;

import android.view.View;

import java.io.File;
import java.util.List;

/** Sizes and deletion of files and folders on the shared storage. */
public class FileDeleter {

    public static void cancelAnimation(View view) {
        view.clearAnimation();
    }

    /** The bytes of a file, or of all the files under a folder. */
    public static long getFileSize(File file) {
        return FileSizeCalculator.calculateSize(file, 0);
    }

    public static String getStorageRootPath() {
        return StoragePaths.getExternalPath();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or an unreadable folder, so the loop then has
        // nothing to do and only the file itself is deleted.
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        // Only this final result is returned; a folder whose child could not be deleted still has
        // entries, so this call then returns false.
        return file.delete();
    }

    /** Measures a view at the size it wants, so that its measured height can be read before layout. */
    public static void measureView(View view) {
        // MeasureSpec.UNSPECIFIED is 0, which also serves as a whole spec with size 0 and no
        // limit, so the view picks its own width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public static void deleteAll(List<String> paths) {
        for (String path : paths) {
            delete(new File(path));
        }
    }

    /** Stops what the view is animating, so that its size is read as laid out. */
    public static void resetView(View view) {
        view.clearAnimation();
    }
}
