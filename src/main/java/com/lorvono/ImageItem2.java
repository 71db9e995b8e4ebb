package com.lorvono;

/** A picture of a grouped scan result (ImageGroupProvider): a scanned file, which the viewer recovers or deletes. */
public class ImageItem2 extends ScanItem2 {

    public ImageItem2(String path, long lastModified, long size) {
        super(path, lastModified, size);
    }
}
