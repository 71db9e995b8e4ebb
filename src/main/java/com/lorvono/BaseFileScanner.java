/*
 * Lists one folder level and leaves the recursion to subclasses. execute reads rootDir, stops as
 * soon as the shared collector is stopped, and hands each entry to the abstract hooks. The hooks
 * decide what is kept and how deeper levels are queued.
 */
package com.lorvono;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A scan task that lists one folder: its files go to handleFile, each sub-folder to onDirectoryFound
 * and, while depth (the levels left to go down) is above 0, to scanDirectory with one level less.
 */
public abstract class BaseFileScanner extends BaseScanTask {
    protected final String rootDir;
    protected final int depth;

    public BaseFileScanner(@NonNull ScanCollector<?> collector, int type, String rootDir, int depth) {
        super(collector, type);
        this.rootDir = rootDir;
        this.depth = depth;
    }

    @Override
    public void execute() {
        // A null rootDir, a path that is not a folder or a folder that cannot be read all give
        // null here. In each case the task ends with nothing reported.
        File[] files = rootDir == null ? null : new File(rootDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (collector.stopped) {
                return;
            }
            if (file.isDirectory()) {
                onDirectoryFound(file);
                // onDirectoryFound runs for every sub-folder, and only the descent stops at 0. For
                // example, depth 1 lists the root, then its sub-folders at depth 0, and goes no
                // further.
                if (depth > 0) {
                    scanDirectory(file.getPath(), depth - 1);
                }
            } else {
                handleFile(file);
            }
        }
    }

    protected abstract void scanDirectory(@NonNull String rootDir, int depth);

    protected abstract void onDirectoryFound(@NonNull File dir);

    protected abstract void handleFile(@NonNull File file);

    /** A folder read through a granted document tree (treeUri). */
    protected abstract void scanUri(Uri uri, String treeUri);
}
