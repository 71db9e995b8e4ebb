/*
 * Keeps scan items keyed by path together with the sum of their sizes. Every add, remove and
 * removeAbsent adjusts the total at the same time as the map, and both removal paths clamp it at
 * zero. The list getters return fresh copies, while getMap hands out the live map or null.
 */
package com.lorvono;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map from item path to item, plus a running size total. The map is created on first add and is
 * null until then.
 */
public class ItemCache {
    private HashMap<String, ScanItem> entries;

    private long totalSize;

    public boolean isEmpty() {
        return null == entries || entries.isEmpty();
    }

    public void add(ScanItem item) {
        // Items with a null or empty path are never stored and leave the total unchanged.
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }

        if ( null == entries) {
            entries = new HashMap<>();
        }

        // Re-adding a key replaces the entry, and totalSize trades the old size for the new one.
        ScanItem old = entries.put(item.path, item);
        // Example: a total of 100 with an old entry of size 10 replaced by one of size 25 gives
        // 100 + 25 - 10 = 115.
        totalSize += item.size - (old == null ? 0 : old.size);
    }

    public void clear() {
        totalSize = 0;
        if ( null != entries) {
            entries.clear();
        }
    }

    /**
     * Removes each stored entry whose path is present in currentItems with removable set. Entries
     * missing from currentItems or not marked removable stay. Matches are collected first because
     * removing from the map while iterating its values would throw
     * ConcurrentModificationException.
     */
    public void removeAbsent(Map<String, ScanItem> currentItems) {
        if (null == entries || null == entries.values() || null == currentItems) {
            return;
        }

        ArrayList<ScanItem> toRemove = new ArrayList<>();

        for (ScanItem item : entries.values()) {
            if (null == item) {
                continue;
            }
            ScanItem newItem = currentItems.get(item.path);
            if (null != newItem && newItem.removable) {
                toRemove.add(item);
            }
        }

        if (toRemove.size() > 0) {
            for (ScanItem item : toRemove) {
                entries.remove(item.path);

                totalSize -= item.size;

                // The total is clamped at zero so subtracting sizes never leaves it negative.
                if (totalSize < 0) {
                    totalSize = 0;
                }
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<ScanItem> getEntries() {
        if (null == entries) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(entries.values());
        }
    }

    /**
     * This is the live map and is null before the first add. Changes made through it do not update
     * totalSize.
     */
    public Map<String, ScanItem> getMap() {
        return entries;
    }

    public List<String> getKeys() {
        return null != entries ? new ArrayList<>(entries.keySet()) : new ArrayList<>();
    }

    public List<ScanItem> getValues() {
        return null != entries ? new ArrayList<>(entries.values()) : new ArrayList<>();
    }

    public void remove(ScanItem item) {
        if (null == entries || null == item || TextUtils.isEmpty(item.path)) {
            return;
        }

        ScanItem removed = entries.remove(item.path);
        // A null result means the path was not stored, so nothing is subtracted.
        totalSize -= removed == null ? 0 : removed.size;

        if (totalSize < 0) {
            totalSize = 0;
        }
    }
}
