/*
 * A tree scan fits into BaseScanTask through execute(), which just runs the subclass's scanTree()
 * on whatever thread runs the task.
 */
package com.lorvono;

import androidx.annotation.NonNull;

/** A scan task over a document tree: its work is scanTree(). */
public abstract class ScanTask extends BaseScanTask {

    public ScanTask(@NonNull ScanCollector<?> collector, int type) {
        super(collector, type);
    }

    @Override
    public void execute() {
        scanTree();
    }

    public abstract void scanTree();
}
