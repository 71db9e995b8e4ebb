/*
 * Walks the primary volume to add up file sizes by media type, reads its space through StatFs and
 * sets the system wallpaper. The type walk is recursive and skips every folder named Android at
 * any depth. It sorts each file by the MIME type of its extension and falls back to a fixed list
 * of document extensions.
 */
package com.lorvono;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The shared storage's space, and the wallpaper. */
public class StorageUtil {

    public static class StorageInfo {
        public long freeSize;
        public long totalSize;
    }

    /**
     * Consulted after the MIME lookup, so a listed extension counts as a document even when its
     * MIME type isn't image, audio or video.
     */
    private static final List<String> DOCUMENTS = Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "wps");

    /** The bytes of pictures, audio, videos and documents on the primary volume (app data aside), in that order. */
    public static long[] getTypeSizes() {
        // Index 0 is pictures, 1 audio, 2 video and 3 documents. Files of any other kind are
        // counted nowhere.
        long[] sizes = new long[4];
        addTypeSizes(new File(StoragePaths.getExternalPath()), sizes);
        return sizes;
    }

    private static void addTypeSizes(File dir, long[] sizes) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The name test applies at every depth, not only at the volume's root.
                if (!file.getName().equals("Android")) {
                    addTypeSizes(file, sizes);
                }
                continue;
            }
            // A name without a dot gives the whole name as its extension: "README" looks up
            // "readme", which usually maps to nothing, so the file is skipped. Lowercasing makes
            // "IMG.JPG" count as a picture.
            String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            int type = mime == null ? (DOCUMENTS.contains(ext) ? 3 : -1) : mime.startsWith("image/") ? 0
                    : mime.startsWith("audio/") ? 1 : mime.startsWith("video/") ? 2 : DOCUMENTS.contains(ext) ? 3 : -1;
            if (type >= 0) {
                sizes[type] += file.length();
            }
        }
    }

    /** The primary volume's sizes in bytes, or null when it can't be read. */
    public static StorageInfo getStorageInfo() {
        try {
            // StatFs throws IllegalArgumentException for a path it can't read, and that becomes a
            // null result.
            StatFs stat = new StatFs(StoragePaths.getExternalPath());
            StorageInfo info = new StorageInfo();
            // Available bytes are those that apps can use, which can be fewer than the free
            // blocks.
            info.freeSize = stat.getAvailableBytes();
            info.totalSize = stat.getTotalBytes();
            return info;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Sets the wallpaper from the stream, or else from the bitmap, which is recycled afterwards
     * when recycleBitmap is set. Returns 1 when it was set, -1 otherwise.
     */
    public static int setWallpaper(Context context, InputStream stream, Bitmap bitmap, boolean recycleBitmap) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            if (stream != null) {
                // The stream wins when both are given. The bitmap is then unused, but it is still
                // recycled if asked.
                manager.setStream(stream);
            } else if (bitmap != null) {
                manager.setBitmap(bitmap);
            } else {
                return -1;
            }
            return 1;
        } catch (Exception e) {
            Logger.error("setWallpaper", e);
            return -1;
        } finally {
            // Recycling runs on every path, including failures and the −1 for no input, so the
            // caller mustn't use the bitmap afterwards when recycleBitmap is true.
            if (recycleBitmap && bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
