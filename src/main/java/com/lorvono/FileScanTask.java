package com.lorvono;

import android.net.Uri;

import androidx.annotation.NonNull;

/** A scan task over one folder of a document tree (folderUri, depth levels below the tree's root): its work is scanFolder(). */
public abstract class FileScanTask extends BaseScanTask {
    protected final Uri folderUri;
    protected int depth;

    public FileScanTask(@NonNull ScanCollector<?> collector, int type, Uri folderUri, int depth) {
        super(collector, type);
        this.folderUri = folderUri;
        this.depth = depth;
    }

    @Override
    public void execute() {
        scanFolder();
    }

    public abstract void scanFolder();
}
