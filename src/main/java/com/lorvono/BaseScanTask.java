/*
 * Holds what every scan task shares: the collector, its type and an optional RootTask. Files found
 * on a walk are forwarded to that root.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * One task of a scan, run by its ScanCollector on a background thread. type tells the scan's parts
 * apart: the collector reports when the last task of a type has ended. A task made for a RootTask
 * counts towards that root's walk.
 */
public abstract class BaseScanTask {
    protected final ScanCollector<?> collector;
    protected final int type;
    protected final RootTask rootTask;

    public BaseScanTask(@NonNull ScanCollector<?> collector, int type) {
        this(collector, type, null);
    }

    public BaseScanTask(@NonNull ScanCollector<?> collector, int type, RootTask rootTask) {
        this.collector = collector;
        this.type = type;
        this.rootTask = rootTask;
        if (rootTask != null) {
            // The root's open count rises when the task is built, not when it runs, so the root
            // sees the task as pending from this point.
            rootTask.open.incrementAndGet();
        }
    }

    /** The task's work; by default the sort step of a scan. */
    public void execute() {
        executeSort();
    }

    public void executeSort() {
    }

    /** A file the walk found: it goes to the root that the walk belongs to. */
    public void scanFile(File file) {
        // Without a rootTask, the file is dropped.
        if (rootTask != null) {
            rootTask.scanFile(file);
        }
    }
}
