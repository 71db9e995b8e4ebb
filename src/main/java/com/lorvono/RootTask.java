/*
 * Keeps the counter that ScanCollector.run lowers after each task of a walk; run() calls
 * onWalkDone when it reaches zero, unless the scan was stopped.
 */
package com.lorvono;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The root of a folder walk: its execute() queues the walk's first tasks (made with this root), every
 * file they find comes to scanFile, and onWalkDone() is called once the root and all those tasks ended.
 */
public abstract class RootTask extends BaseScanTask {
    /**
     * Starts at 1 for the root task itself.
     */
    final AtomicInteger open = new AtomicInteger(1);

    public RootTask(@NonNull ScanCollector<?> collector, int type) {
        super(collector, type);
    }

    @Override
    public abstract void scanFile(java.io.File file);

    protected abstract void onWalkDone();
}
