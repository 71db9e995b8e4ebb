/*
 * Gives the picture scan its folders as absolute paths under the external storage root. It also
 * classifies files, first by suffix and, for files without one, by their first bytes.
 */
package com.lorvono;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Folders the scans know by name, and how the picture scan tells pictures apart. */
public class ScanConfig {
    /** The system download folder, relative to the storage root. */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    /** Picture types: 1 an animated GIF, 2 any other picture, 0 not a picture. */
    public static final int PIC_NONE = 0, PIC_GIF = 1, PIC_PICTURE = 2;

    /**
     * Lower case; getPicType lowers the path before matching, so ".JPG" matches too.
     */
    private static final String[] PICTURE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".webp", ".heic"};

    /** The screenshot folders (the picture scan's first path scanner). */
    public static List<String> getPrimaryPaths() {
        return screenshotConfig();
    }

    /** The WeChat picture folders. */
    public static List<String> getSecondaryPaths() {
        return paths("tencent/MicroMsg/WeiXin", "Pictures/WeiXin");
    }

    /** The camera folders, whose pictures may be compressed. */
    public static List<String> getTertiaryPaths() {
        return pictureConfig();
    }

    public static List<String> screenshotConfig() {
        return paths("DCIM/Screenshots", "Pictures/Screenshots");
    }

    public static List<String> pictureConfig() {
        return paths("DCIM/Camera");
    }

    /** The thumbnail caches that the gallery rebuilds: the picture garbage. */
    public static List<String> getGarbagePaths() {
        return paths("DCIM/.thumbnails", "Pictures/.thumbnails");
    }

    private static List<String> paths(String... relative) {
        List<String> list = new ArrayList<>();
        for (String path : relative) {
            // Each relative path is joined to the storage root, so "DCIM/Camera" lands under it;
            // the folder need not exist.
            list.add(new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath());
        }
        return list;
    }

    /** Hidden folders are left out of the picture walk. */
    public static boolean isFilteredPath(String path) {
        // Only the last path segment counts: "/a/.thumbnails" is filtered and "/.a/b" is not; null
        // counts as filtered.
        return path == null || new File(path).getName().startsWith(".");
    }

    /** A file without a picture suffix, as app caches keep pictures: its content tells (getMediaPicType). */
    public static boolean isMediaFile(String name) {
        // True only for a name with no dot at all, such as "abc"; "a.jpg" and ".nomedia" both
        // fail.
        return name != null && name.indexOf('.') < 0;
    }

    /** The type by the file's suffix. */
    public static int getPicType(String path) {
        // Locale.ROOT keeps the lowering independent of the device language; a null path yields
        // PIC_NONE.
        String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".gif")) {
            return PIC_GIF;
        }
        for (String suffix : PICTURE_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return PIC_PICTURE;
            }
        }
        return PIC_NONE;
    }

    /** The type by the file's first bytes (GIF, JPEG, PNG, BMP or WebP). */
    public static int getMediaPicType(String path) {
        // Twelve bytes cover the farthest signature checked, WebP's "WEBP" at offsets 8 to 11.
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer bytes than asked. An empty file gives -1, which the check
            // below catches; an unreadable file is caught by the catch.
            read = in.read(head);
        } catch (Exception e) {
            return PIC_NONE;
        }
        if (read < 4) {
            return PIC_NONE;
        }
        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
        String ascii = new String(head, 0, read, java.nio.charset.StandardCharsets.ISO_8859_1);
        if (ascii.startsWith("GIF8")) {
            return PIC_GIF;
        }
        // Bytes are signed in Java, so & 0xff is needed before comparing with 0xff.
        boolean jpeg = (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8;
        boolean png = (head[0] & 0xff) == 0x89 && ascii.startsWith("PNG", 1);
        boolean webp = ascii.startsWith("RIFF") && read >= 12 && ascii.startsWith("WEBP", 8);
        return jpeg || png || webp || ascii.startsWith("BM") ? PIC_PICTURE : PIC_NONE;
    }
}
