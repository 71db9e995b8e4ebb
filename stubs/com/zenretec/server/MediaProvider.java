package com.zenretec.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"), which a host without a device lacks: an
 * images query lists the picture files on the shared storage (_id, _data, _size, date_modified in
 * seconds), newest first when the sort order says "desc". Selections are not read.
 * The start command and the tests register it.
 */
public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is never read, so any table, images or not, gets the same picture list, while
        // the platform media store answers each uri from its own table.
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        boolean desc = sortOrder != null && sortOrder.toLowerCase(Locale.US).contains("desc");
        files.sort((a, b) -> desc ? Long.compare(b.lastModified(), a.lastModified()) : Long.compare(a.lastModified(), b.lastModified()));
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    // The id is the row's place in this sort, so it shifts as files are added,
                    // removed or reordered, unlike the platform store's id, which stays with its
                    // file.
                    case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                    case MediaStore.Images.Media.SIZE: row[c] = f.length(); break;
                    case MediaStore.Images.Media.DATE_MODIFIED: row[c] = f.lastModified() / 1000; break;
                    default: row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (extension(child.getName()).matches("jpe?g|png|gif|webp|bmp")) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
