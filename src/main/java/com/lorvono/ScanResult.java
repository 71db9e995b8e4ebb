/*
 * Gathers the entries that scan tasks put into one list. Every method except the empty completion
 * hook locks on the instance, so tasks can put entries from other threads while a page reads.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/** A scan's result that is a plain list of the entries it found (the root-folder and empty-folder scans). */
public class ScanResult implements IScanResult<ScanItem> {
    private final ArrayList<ScanItem> items = new ArrayList<>();

    public synchronized ArrayList<ScanItem> getItems() {
        // Returns a copy, so the caller can iterate or change it while tasks keep putting entries.
        return new ArrayList<>(items);
    }

    @Override
    public synchronized void put(int taskType, List<ScanItem> data) {
        // The task type is ignored: entries of every type go into the same list, and duplicates
        // are kept.
        items.addAll(data);
    }

    @Override
    public synchronized void reset() {
        items.clear();
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
    }

    @Override
    public synchronized boolean valid() {
        // An empty result counts as invalid, so a scan that found nothing reports no result.
        return !items.isEmpty();
    }

    @Override
    public synchronized long getSize() {
        long size = 0;
        for (ScanItem item : items) {
            size += item.size;
        }
        return size;
    }
}
