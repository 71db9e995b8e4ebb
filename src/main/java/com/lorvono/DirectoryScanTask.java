/*
 * Scans one directory level as a single unit of the collector's task queue. Plain entries go to
 * the inherited scanFile, and each sub-directory becomes a new task with the same collector, type
 * and root task. Deeper levels are therefore reached through the collector's queue, not by
 * recursion inside this task.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Scans one directory level. Files are scanned here, and each sub-directory becomes its own task.
 */
public class DirectoryScanTask extends BaseScanTask {

    private final File directory;

    public DirectoryScanTask(@NonNull ScanCollector<?> collector, int type, File directory, RootTask rootTask) {
        super(collector, type, rootTask);
        this.directory = directory;
    }

    @Override
    public void execute() {
        // A null path, a missing path or a plain file ends the task without scanning anything.
        if (null == directory || !directory.isDirectory()) {
            return;
        }

        // listFiles returns null when the directory cannot be read; that and an empty directory
        // both end the task.
        File[] files = directory.listFiles();

        if (null == files || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (null == file) {
                // Null entries are skipped without stopping the loop.
                continue;
            }

            // Sub-directories are queued as new tasks, files are scanned directly
            if (file.isDirectory()) {
                // Without a collector, sub-directories are skipped.
                if (null != collector) {
                    // The child task shares this task's type and rootTask, so every level of one
                    // walk reports under the same root.
                    collector.addTask(new DirectoryScanTask(collector, type, file, rootTask));
                }
            } else {
                scanFile(file);
            }
        }
    }
}
