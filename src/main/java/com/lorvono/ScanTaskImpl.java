/*
 * Narrows the folder walk of SinglePathPicScanner by overriding only accept(). The walk, the
 * grouping and the counting come unchanged from the parent.
 */
package com.lorvono;

import java.io.File;
import java.util.List;

/** The path scanner of the pictures worth compressing: still pictures (no GIF) of 100 KB or more. */
public class ScanTaskImpl extends SinglePathPicScanner {
    /**
     * 100 × 1024 = 102400 bytes. The bound is inclusive, so a file of exactly 102400 bytes is
     * accepted.
     */
    static final long MIN_SIZE = 100 * 1024;

    public ScanTaskImpl(List<String> paths, PicCategory result) {
        super(paths, result);
    }

    @Override
    protected boolean accept(File file) {
        return ScanConfig.getPicType(file.getPath()) == ScanConfig.PIC_PICTURE && file.length() >= MIN_SIZE;
    }
}
