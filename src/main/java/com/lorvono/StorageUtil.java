package com.lorvono;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.InputStream;

/** The shared storage's space, and the wallpaper. */
public class StorageUtil {

    public static class StorageInfo {
        public long freeSize;
    }

    /** The primary volume's sizes in bytes, or null when it can't be read. */
    public static StorageInfo getStorageInfo() {
        try {
            StatFs stat = new StatFs(StoragePaths.getExternalPath());
            StorageInfo info = new StorageInfo();
            info.freeSize = stat.getAvailableBytes();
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
                manager.setStream(stream);
            } else if (bitmap != null) {
                manager.setBitmap(bitmap);
            } else {
                return -1;
            }
            return 1;
        } catch (Exception e) {
            Logger2.error("setWallpaper", e);
            return -1;
        } finally {
            if (recycleBitmap && bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
