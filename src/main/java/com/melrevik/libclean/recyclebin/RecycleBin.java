/*
 * Moves files into a bin folder for each type, remembers each file's old path in shared
 * preferences, and later moves files back or deletes them for good. getInstance keeps one bin per
 * type. A bin's folder and its preferences store depend only on the type, so a bin made again
 * after release() finds the same files and entries. doRecyclingFile writes the name-to-path entry
 * that doRecoverFile reads, and doRecoverFile and doDeleteFile remove it. getData lists the folder
 * itself, not the store. Each operation reports only its count of successes through the optional
 * Callback.
 */
package com.melrevik.libclean.recyclebin;

import android.os.Environment;

import com.lorvono.AppContext;
import com.lorvono.FileUtil;
import com.lorvono.ScanItem;
import com.lorvono.SharedPrefs;
import com.lorvono.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A recycle bin of deleted files (bin 0 holds pictures). A recycled file is moved into the bin's
 * folder on the shared storage with ".zsrecycle" after its name, and its old path is kept, so that
 * it can be put back there or deleted for good.
 */
public class RecycleBin {

    /**
     * Marks a file as recycled: getData lists only names that end in it, and originalName strips
     * it.
     */
    public static final String SUFFIX = ".zsrecycle";
    /** The bins' folder in the storage root. */
    public static final String DIR_NAME = ".recyclebin";

    /**
     * Bins made on demand, one per type; this map is touched only inside the synchronized static
     * methods, which share the class lock.
     */
    private static final Map<Integer, RecycleBin> BINS = new HashMap<>();

    private final File dir;
    /** The store of old paths, keyed by the recycled file's name. */
    private final String store;

    private RecycleBin(int type) {
        // The folder is the external path plus .recyclebin/type, so type 0 gives .recyclebin/0.
        dir = new File(StoragePaths.getExternalPath(), DIR_NAME + "/" + type);
        // The preferences store name is also derived from the type; type 0 gives recycle_bin_0.
        store = "recycle_bin_" + type;
    }

    /**
     * Returns the cached bin, or makes and caches one, so concurrent callers asking for the same
     * type get the same instance.
     */
    public static synchronized RecycleBin getInstance(int type) {
        RecycleBin bin = BINS.get(type);
        if (bin == null) {
            bin = new RecycleBin(type);
            BINS.put(type, bin);
        }
        return bin;
    }

    /** Drops the bins held in memory; the recycled files stay. */
    public static synchronized void release() {
        BINS.clear();
    }

    /** Moves the items' files into the bin and out of the media store. */
    public void doRecyclingFile(List<? extends ScanItem> items, Callback callback) {
        // Creates the folder before any move; if mkdirs fails, that shows up only as moves that
        // fail and are not counted.
        dir.mkdirs();
        int done = 0;
        for (ScanItem item : items) {
            // Null items, null paths, missing files and directories are skipped and not counted.
            File src = item == null || item.path == null ? null : new File(item.path);
            if (src == null || !src.isFile()) {
                continue;
            }
            // The millisecond prefix keeps two recycled files that share a name apart inside the
            // one folder.
            File dest = new File(dir, System.currentTimeMillis() + "_" + src.getName() + SUFFIX);
            // A plain rename is tried first, since it can fail, for example across storage
            // volumes; moveFile is the fallback, and a non-empty result from it counts as a move.
            if (src.renameTo(dest) || !FileUtil.moveFile(src.getPath(), dest.getPath(), true, false).isEmpty()) {
                // The old path is stored only after the move succeeds, keyed by the bin file's
                // name, which is the key doRecoverFile looks up.
                SharedPrefs.putString(store, dest.getName(), src.getAbsolutePath());
                FileUtil.removeFromMedia(src.getAbsolutePath());
                done++;
            }
        }
        // The callback runs on the caller's thread, once, after every item has been tried.
        finish(callback, done);
    }

    /**
     * Puts recycled files back at their old paths (a file whose old path is unknown goes to the
     * shared pictures), without replacing a file that stands there now.
     */
    public void doRecoverFile(List<File> files, Callback callback) {
        int done = 0;
        for (File file : files) {
            // Null when this bin's store has no entry for the file, for example after it was
            // deleted for good.
            String old = SharedPrefs.getString(store, file.getName(), null);
            // Without an old path, 1700000000000_a.jpg.zsrecycle goes back as a.jpg in the shared
            // Pictures folder.
            File dest = old != null ? new File(old) : new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), originalName(file));
            File parent = dest.getParentFile();
            if (parent != null) {
                // Remakes the old folder, since it may have been removed after the file was
                // recycled.
                parent.mkdirs();
            }
            // If a file already stands at the destination, the recycled file, its stored path and
            // the count are left unchanged.
            if (!dest.exists() && (file.renameTo(dest)
                    || !FileUtil.moveFile(file.getPath(), dest.getPath(), true, false).isEmpty())) {
                // The entry is removed only after a successful move, so a failed recover can be
                // tried again with the same key.
                SharedPrefs.remove(store, file.getName());
                // Lets the media store see the restored file, the reverse of removeFromMedia
                // during recycling.
                FileUtil.notifyMediaScanner(dest, AppContext.getContext());
                done++;
            }
        }
        finish(callback, done);
    }

    /** Deletes recycled files for good. */
    public void doDeleteFile(List<File> files, Callback callback) {
        int done = 0;
        for (File file : files) {
            // Only a file that is really deleted loses its store entry and counts; after a failed
            // delete, both the file and the entry stay.
            if (file.delete()) {
                SharedPrefs.remove(store, file.getName());
                done++;
            }
        }
        finish(callback, done);
    }

    /** The recycled files, newest first. */
    public List<ScanItem> getData() {
        List<ScanItem> items = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder, and that is treated as an
        // empty bin.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().endsWith(SUFFIX)) {
                items.add(new ScanItem(file.getAbsolutePath(), file.lastModified(), file.length()));
            }
        }
        // Sorts by the file's last-modified time, largest first (200 before 100), not by the time
        // prefix in its name.
        Collections.sort(items, (a, b) -> Long.compare(b.lastModified, a.lastModified));
        return items;
    }

    /** "1700000000000_a.jpg.zsrecycle" gives "a.jpg". */
    private static String originalName(File file) {
        String name = file.getName();
        if (name.endsWith(SUFFIX)) {
            name = name.substring(0, name.length() - SUFFIX.length());
        }
        // Splits at the first underscore only, so 1700000000000_my_pic.jpg gives my_pic.jpg; a
        // name with no underscore, or one that starts with an underscore, is returned whole.
        int at = name.indexOf('_');
        return at > 0 ? name.substring(at + 1) : name;
    }

    /**
     * A null callback is allowed, and the count is then dropped.
     */
    private static void finish(Callback callback, int count) {
        if (callback != null) {
            callback.onFinish(count);
        }
    }

    /** Hears how many files a call moved or deleted. */
    public interface Callback {
        void onFinish(int count);
    }
}
