/*
 * Keeps its byte totals in step with its map: addSubItem adds an item's bytes, and for a key
 * already present it first takes back the bytes of the item it replaces.
 */
package com.melrevik.libclean.mode;

import androidx.collection.SimpleArrayMap;

/** A group of ApkModelImpl: its items by key and their bytes. */
public class ApkGroupItem {
    public int mType;
    public boolean isChecked;
    public boolean isAnimOver;
    public long mGroupBytes;
    /**
     * The totals follow only addSubItem; changing an item's isChecked later leaves mCheckedBytes
     * as it was.
     */
    public long mCheckedBytes;
    private final SimpleArrayMap<String, ApkSubItem> itemMap = new SimpleArrayMap<>();

    public void addSubItem(String key, ApkSubItem item) {
        // Example: key "a" is added at 10 bytes, checked, then again at 4 bytes, unchecked;
        // mGroupBytes goes from 10 to 4 and mCheckedBytes from 10 to 0.
        ApkSubItem old = itemMap.put(key, item);
        if (old != null) {
            mGroupBytes -= old.mApkData.mAppBytes;
            if (old.isChecked) mCheckedBytes -= old.mApkData.mAppBytes;
        }
        mGroupBytes += item.mApkData.mAppBytes;
        if (item.isChecked) mCheckedBytes += item.mApkData.mAppBytes;
    }

    public SimpleArrayMap<String, ApkSubItem> getItemMap() {
        return itemMap;
    }
}
