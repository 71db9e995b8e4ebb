/*
 * Groups ScanItem entries under a name and keeps totalSize in step with the items through addItem
 * and removeSelectedItems. setItems and setTotalSize each replace one value without recomputing
 * the other, so a caller using them must keep the two consistent.
 */
package com.melrevik.libclean.tencent.model;

import com.lorvono.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named group of ScanItem entries with a running total size. clone() gives the copy its own
 * item objects.
 */
public class ListDataMode implements Cloneable {
    private String name;
    private List<ScanItem> items;
    private long totalSize;

    /**
     * 当前组是否选中
     */
    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public interface SyncListener {
        void removeSize(long size);
    }

    /**
     * Null items are ignored. The list is created on the first add, and each item's size is added
     * to the total.
     */
    public void addItem(ScanItem item) {
        if (item == null)
            return;

        if (items == null)
            items = new ArrayList<>();

        items.add(item);

        totalSize += item.size;
    }

    public List<ScanItem> getItems() {
        return items;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void setItems(List<ScanItem> items) {
        this.items = items;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 移除选中的项目，并从总大小中扣除
     */
    public void removeSelectedItems(SyncListener listener) {
        if (items == null || items.isEmpty())
            return;
        // Selection is read from each item's own selected field, not from this group's flag.
        // Example: items of size 100 (selected) and 50 with a total of 150 leave one item, a total
        // of 50, and a single removeSize(100) call.
        Iterator<ScanItem> itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            ScanItem item = itemIterator.next();
            if (item.selected) {
                totalSize -= item.size;
                if (listener != null)
                    listener.removeSize(item.size);
                itemIterator.remove();
            }
        }
        // A total set through setTotalSize below the sum of the items could drop under zero here,
        // so it is clamped to 0.
        if (totalSize < 0) {
            totalSize = 0;
        }
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            // The field copy shares name, totalSize, selected and the items list reference until
            // items is replaced below.
            object = super.clone();
            //列表克隆
            ArrayList<ScanItem> ori = (ArrayList<ScanItem>) items;
            // With null items, the copy keeps a null list too.
            if (ori != null) {
                // ArrayList.clone copies only the list, so each slot is then replaced with a clone
                // of its ScanItem.
                ArrayList<ScanItem> newList = (ArrayList<ScanItem>) ori.clone(); //简单克隆
                //深度克隆
                for (int i = 0; i < ori.size(); i++) {
                    newList.set(i, ori.get(i).clone());
                }
                ((ListDataMode) object).items = newList;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // The caller then receives this same instance rather than a copy.
            return this;
        }
        return object;
    }
}
