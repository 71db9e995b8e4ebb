/*
 * Treats each configured garbage path as a folder. A folder with bytes in it is added whole as one
 * item to the mode, and the result's item count and total size grow with it.
 */
package com.lorvono;

import com.melrevik.libclean.tencent.model.ListDataMode;

import java.io.File;

/** Finds the picture garbage: each thumbnail cache folder is one item (its folder, its size). */
public class ExtraPicScanner extends SinglePathPicScanner {

    public ExtraPicScanner(PicCategory result) {
        super(ScanConfig.getGarbagePaths(), result);
    }

    @Override
    protected void walk(File folder, ListDataMode mode) {
        long size = FileDeleter.getFileSize(folder);
        // The size is measured before the folder check, and a missing path, a plain file or a
        // zero-byte folder adds nothing.
        if (folder.isDirectory() && size > 0) {
            ScanItem item = new ScanItem(folder.getPath(), folder.lastModified(), size);
            item.folder = folder.getPath();
            mode.addItem(item);
            result.itemCount++;
            result.updateTotalSize(result.getTotalSize() + size);
        }
    }
}
