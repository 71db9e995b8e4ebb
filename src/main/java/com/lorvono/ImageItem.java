package com.lorvono;

/** One picture of the compress and recovery lists: its group (id for recovery, name for compress). */
public class ImageItem extends ScanItem {
    public int groupId;
    public String groupName;
    public boolean compressed;

    public ImageItem(String path, long modified, long size) {
        super(path, modified, size);
    }
}
