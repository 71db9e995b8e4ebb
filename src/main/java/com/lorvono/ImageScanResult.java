/*
 * Collects picture results into groups keyed by each item's groupId, in the order each group first
 * appeared. Scan tasks add pictures through put. A page reads copies through getImageGroups and
 * reports deletions through setGroups. Every method that touches the map is synchronized on this
 * object, so additions, reads and removals never interleave.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picture recovery scan's result (ScanManager id 3): the recoverable pictures by group id, a
 * month (1 to 12) of this year or an earlier year.
 */
public class ImageScanResult implements IScanResult<ImageItem> {

    /**
     * Never holds an empty list, because setGroups drops a group once its last picture goes.
     */
    private final Map<Integer, List<ImageItem>> groups = new LinkedHashMap<>();

    @Override
    public synchronized void put(int taskType, List<ImageItem> data) {
        // taskType is not used here. Each item goes to the list of its groupId, which is created
        // on first use. Example: items with ids 3, 5, 3 give group 3 with two items and group 5
        // with one.
        for (ImageItem item : data) {
            List<ImageItem> group = groups.get(item.groupId);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(item.groupId, group);
            }
            group.add(item);
        }
    }

    /** A copy: each group id with its pictures. */
    public synchronized Map<Integer, List<ImageItem>> getImageGroups() {
        // Each list is copied as well, so a caller may change the returned lists without touching
        // the stored groups.
        Map<Integer, List<ImageItem>> copy = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<ImageItem>> entry : groups.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** Drops the pictures that the list removed (their paths by group id). */
    public synchronized void setGroups(Map<Integer, List<String>> removed) {
        // Ids with no stored group are skipped. Example: if group 5 holds paths a and b, {5: [a]}
        // leaves b, while {5: [a, b]} removes group 5 altogether.
        for (Map.Entry<Integer, List<String>> entry : removed.entrySet()) {
            List<ImageItem> group = groups.get(entry.getKey());
            if (group != null) {
                group.removeIf(item -> entry.getValue().contains(item.path));
                if (group.isEmpty()) {
                    groups.remove(entry.getKey());
                }
            }
        }
    }

    @Override
    public synchronized void reset() {
        groups.clear();
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
    }

    @Override
    public synchronized boolean valid() {
        return !groups.isEmpty();
    }

    @Override
    public synchronized long getSize() {
        // Sums item.size over every group, giving 0 when there are none.
        long size = 0;
        for (List<ImageItem> group : groups.values()) {
            for (ImageItem item : group) {
                size += item.size;
            }
        }
        return size;
    }
}
