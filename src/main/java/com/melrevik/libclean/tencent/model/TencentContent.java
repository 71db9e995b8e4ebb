/*
 * Wraps an optional list of CategoryItem that is created on the first addItem and can be trimmed
 * by item type or by each item's isFiltered flag. Reads tolerate a missing list and out-of-range
 * positions by returning null or 0 instead of throwing.
 */
package com.melrevik.libclean.tencent.model;

import com.lorvono.CategoryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds a lazily created list of CategoryItem. A null list and an empty list read the same: size 0,
 * total 0, and null items.
 */
public class TencentContent {

    /**
     * removeFiltered calls removeCallback once for each removed item, without saying which item it
     * was.
     */
    public interface FilterListener {
        void removeCallback();
    }

    private List<CategoryItem> items;

    public int size() {
        return items == null ? 0 : items.size();
    }

    public void addItem(CategoryItem item) {
        if (item == null)
            return;

        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Empties the existing list but keeps the object, so a list passed in through setItems is also
     * emptied for its owner.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Drops only the items whose getType() is 2. getTypeAt reads getKind(), which is a
     * separate value.
     */
    public void removePictureItems() {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<CategoryItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CategoryItem item = iterator.next();
            if (2 == item.getType()) {
                iterator.remove();
            }
        }
    }

    public void removeFiltered(FilterListener listener) {
        if (items == null || items.isEmpty())
            return;

        Iterator<CategoryItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CategoryItem item = iterator.next();
            if (item.isFiltered()) {
                // The item is removed before the callback runs, so a listener that reads size()
                // already sees the reduced count.
                iterator.remove();
                if (listener != null) {
                    listener.removeCallback();
                }
            }
        }
    }

    /**
     * Returns the live list, or null before any addItem or setItems.
     */
    public List<CategoryItem> getItems() {
        return items;
    }

    public CategoryItem getItem(int pos) {
        if (items == null)
            return null;

        // Negative or past-the-end positions give null instead of an exception. For example, pos 3
        // on a 3-item list returns null.
        return pos < items.size() && pos >= 0 ? items.get(pos) : null;
    }

    public long getTotalSize() {
        long totalSize = 0;
        if (items != null) {
            // Sums over a copy of the list and skips null entries, which addItem never stores but
            // setItems can supply.
            List<CategoryItem> copy = new ArrayList<>(items);
            for (CategoryItem item : copy) {
                if (item != null)
                    totalSize += item.getSize();
            }
        }
        return totalSize;
    }

    public int getTypeAt(int position) {
        CategoryItem item = getItem(position);
        // An empty list or a position with no item gives 0, so 0 does not by itself tell a real
        // kind apart from a miss.
        if (item == null || items == null || items.isEmpty()) {
            return 0;
        }
        return item.getKind();
    }

    /**
     * Stores the caller's list itself, so later addItem, clear and removal calls change that same
     * list.
     */
    public void setItems(List<CategoryItem> items) {
        this.items = items;
    }
}
