/*
 * Lists the storage root once in onStart and queues one EntryTask per entry that is not skipped.
 * Each task sizes its entry, walking a folder through DirectoryScanTask with itself as the walk's
 * root, and adds a ScanItem to the shared list when its walk ends. onFinish sorts that list and
 * puts it in the result under a single type.
 */
package com.lorvono;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.melrevik.libclean.recyclebin.RecycleBin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The root-folder scan (ScanManager id 14): the folders and files that apps left in the root of the
 * shared storage, that is every entry there but the system's own folders (Android/ and the standard
 * ones such as DCIM, Download or Pictures) and the app's own recycle bin; a folder's size is the sum of
 * the files in it.
 */
public class RootDirScan extends ScanCollector<ScanResult> {
    private static final int TYPE_ENTRY = 1;
    private static final List<String> SYSTEM_DIRS = Arrays.asList("Android", Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_AUDIOBOOKS, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOCUMENTS,
            Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_MUSIC,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RECORDINGS, Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_SCREENSHOTS);
    private final ScanResult result = new ScanResult();
    /**
     * EntryTasks on several pool threads fill this list, so every access holds its lock.
     */
    private final List<ScanItem> found = new ArrayList<>();

    @Override
    public ScanResult getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        // listFiles gives null when the root cannot be listed, which is taken as no entries.
        File[] entries = new File(StoragePaths.getExternalPath()).listFiles();
        for (File entry : entries == null ? new File[0] : entries) {
            // Names are compared exactly, so a differently cased folder such as "dcim" is kept.
            if (!SYSTEM_DIRS.contains(entry.getName()) && !RecycleBin.DIR_NAME.equals(entry.getName())) {
                addTask(new EntryTask(this, entry));
            }
        }
    }

    @Override
    protected void onFinish() {
        synchronized (found) {
            // Sorts by name without case, so "apps" comes before "Backup".
            found.sort(Comparator.comparing(item -> item.name.toLowerCase()));
            result.put(TYPE_ENTRY, found);
        }
    }

    /** One entry of the root: a folder is walked for its size. */
    static class EntryTask extends RootTask {
        private final File entry;
        /**
         * Atomic because the walk's tasks may call scanFile from several pool threads at once.
         */
        private final AtomicLong size = new AtomicLong();

        EntryTask(@NonNull RootDirScan scan, File entry) {
            super(scan, TYPE_ENTRY);
            this.entry = entry;
        }

        @Override
        public void execute() {
            if (entry.isDirectory()) {
                collector.addTask(new DirectoryScanTask(collector, type, entry, this));
            } else {
                // A file queues nothing, so right after execute, run() drops the root's count from
                // 1 to 0 and calls onWalkDone.
                size.set(entry.length());
            }
        }

        @Override
        public void scanFile(File file) {
            size.addAndGet(file.length());
        }

        @Override
        protected void onWalkDone() {
            ScanItem item = new ScanItem(entry.getPath(), entry.lastModified(), size.get());
            item.name = entry.getName();
            item.type = entry.isDirectory() ? "dir" : "file";
            List<ScanItem> found = ((RootDirScan) collector).found;
            synchronized (found) {
                found.add(item);
            }
        }
    }
}
