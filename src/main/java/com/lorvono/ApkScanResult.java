/*
 * Collects the junk children of scan tasks 200 and 300 into one JunkStore and exposes its group
 * and sizes; tasks 401 and 10000 mark the data ready. Writes through put go to the store without
 * locking, while commit takes the static LOCK. The size getters differ: getCachedSize and
 * getRawSize flush pending entries first when active is set, getStoredSize reads getTotalSize
 * directly, and getSize counts with the store's size().
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

/**
 * 类的用途：扫描结果
 **/

public class ApkScanResult implements IScanResult<JunkChild> {

    /**
     * Holds the collected children; created once in the constructor, and reset only clears it.
     */
    private JunkStore store;
    /**
     * Gates commit and the pending flush in getCachedSize and getRawSize; getCachedSize also
     * returns 0 while it is false.
     */
    private boolean active = false;
    /**
     * Set by syncDataWhenTaskCompleted and not cleared by reset, so it stays true after the store
     * is cleared.
     */
    public boolean dataReady;

    /**
     * Static, so one lock is shared by every instance.
     */
    private static final Object LOCK = new Object();

    public ApkScanResult() {
        store = new MemoryJunkStore();
    }

    /**
     * The previous order is cleared before sorting, so each call starts fresh from the ignore
     * list.
     */
    public void applySortOrder(List<JunkItemInfo> ignoreList) {
        if (store instanceof MemoryJunkStore) {
            ((MemoryJunkStore) store).resetSort();
            ((MemoryJunkStore) store).sortBy(ignoreList);
        }
    }

    public JunkGroup getJunkGroup() {
        return store != null ? store.getGroup() : null;
    }

    /**
     * Does nothing unless active is set.
     */
    public void commit() {
        if (!active) {
            return;
        }
        synchronized (LOCK) {
            if (store != null) {
                store.commit();
            }
        }
    }

    public long getCachedSize() {
        if (store != null && active) {
            flushPending();
            return store.getTotalSize();
        }
        // Returns 0 while inactive even when the store holds entries, unlike getRawSize.
        return 0L;
    }

    private void flushPending() {
        // Pending entries are flushed only when the store reports itself empty.
        if (store != null && store.isEmpty()) {
            store.flushPending();
        }
    }

    public long getRawSize() {
        if (active) {
            flushPending();
        }
        // Unlike getCachedSize, reads the total even when inactive, just without flushing.
        return store != null ? store.getTotalSize() : 0L;
    }

    public long getStoredSize() {
        return store != null ? store.getTotalSize() : 0L;
    }

    public boolean isEmpty() {
        // True when there is no store as well as when the store is empty.
        return store == null || store.isEmpty();
    }

    @Override
    public long getSize() {
        return calcStoreSize();
    }

    /**
     * Uses the store's size(), not getTotalSize(), so this can differ from getStoredSize.
     */
    private long calcStoreSize() {
        long total = 0L;
        if (store != null) {
            total += store.size();
        }
        return total;
    }

    /**
     * Null entries are skipped; a null or empty list adds nothing.
     */
    private void addChildren(List<JunkChild> data) {
        if (data == null || data.size() == 0 || store == null) {
            return;
        }
        for (JunkChild child : data) {
            if (child == null) {
                continue;
            }
            store.add(child);
        }
    }

    /**
     * Only task types 200 and 300 are stored; data for any other type is dropped.
     */
    @Override
    public void put(int taskType, List<JunkChild> data) {
        switch (taskType) {
            case 200:
            case 300:
                addChildren(data);
                return;
            default:
                return;
        }
    }

    @Override
    public void reset() {
        if (store != null) {
            // The store object is kept, so later put calls refill the same one.
            store.clear();
        }
    }

    /**
     * Type 401 finishes the store before marking data ready, and only when a store exists; type
     * 10000 marks it ready without finishing.
     */
    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
        switch (taskType) {
            case 401:
                if (store != null) {
                    store.finish();
                    dataReady = true;
                }
                return;
            case 10000:
                dataReady = true;
                // Ends with break rather than return, with the same effect since nothing follows
                // the switch.
                break;
            default:
                return;
        }
    }

    @Override
    public boolean valid() {
        // Always reports invalid.
        return false;
    }
}
