/*
 * Finds empty folders by giving each folder its own DirTask on the collector. A task records its
 * folder when it has no entries and queues one task for each sub-folder. The roots are the primary
 * storage path and, when present, the secondary one. Tasks add to a shared list under that list's
 * lock, and onFinish sorts the list by path and stores it in the result under type 1.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The empty-folder scan (ScanManager id 15): walks the shared storage (each volume's root, less its
 * Android/ folder of app data) and finds the folders that hold nothing at all.
 */
public class EmptyDirScan extends ScanCollector<EmptyDirScanResult> {
    /**
     * The single type under which the found folders are stored in the result.
     */
    private static final int TYPE_DIR = 1;
    private final EmptyDirScanResult result = new EmptyDirScanResult();
    /**
     * Written by many tasks, so every access locks on the list itself.
     */
    private final List<ScanItem> found = new ArrayList<>();

    @Override
    public EmptyDirScanResult getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        // Both roots run with root=true, so neither is reported and each skips its top-level
        // Android folder.
        addTask(new DirTask(this, new File(StoragePaths.getExternalPath()), true));
        String second = StoragePaths.getSecondaryPath();
        if (second != null) {
            addTask(new DirTask(this, new File(second), true));
        }
    }

    @Override
    protected void onFinish() {
        synchronized (found) {
            // Sorting by path text gives the same order whatever order the tasks ran in.
            found.sort(Comparator.comparing(item -> item.path));
            result.put(TYPE_DIR, found);
        }
    }

    /** One folder: empty, it is found; else each sub-folder is a task of its own. */
    static class DirTask extends BaseScanTask {
        private final File dir;
        private final boolean root;

        DirTask(@NonNull EmptyDirScan scan, File dir, boolean root) {
            super(scan, TYPE_DIR);
            this.dir = dir;
            this.root = root;
        }

        @Override
        public void execute() {
            File[] files = dir.listFiles();
            if (files == null) {
                // An unreadable folder gives a null listing and is neither reported nor descended
                // into.
                return;
            }
            // Only folders with no entries at all are found, so a folder that holds only empty
            // sub-folders is not reported; only the innermost empty folders are.
            if (files.length == 0 && !root) {
                ScanItem item = new ScanItem(dir.getPath(), dir.lastModified(), 0);
                item.name = dir.getName();
                item.type = "dir";
                List<ScanItem> found = ((EmptyDirScan) collector).found;
                synchronized (found) {
                    found.add(item);
                }
            }
            for (File file : files) {
                // The Android folder is skipped only directly under a root; a folder named Android
                // deeper down is still walked.
                if (file.isDirectory() && !(root && file.getName().equals("Android"))) {
                    collector.addTask(new DirTask((EmptyDirScan) collector, file, false));
                }
            }
        }
    }
}
