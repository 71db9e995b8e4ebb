/*
 * A plain holder of one group's name, size, selection and children. size is set by the caller and
 * not summed from childrenItems, so it must be kept in step when the children change.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;

/**
 * One group of the junk list (caches, residuals, packages, memory, videos). select is 0 (none), 1 (all)
 * or 2 (some of the children selected).
 */
public class JunkGroup {
    private String name;
    private long size;
    /**
     * Meant to be 0, 1 or 2; setSelect does not check the range.
     */
    private int select;
    /**
     * Starts true, so the group can expand unless setCanExpand(false) is called.
     */
    private boolean canExpand = true;
    /**
     * Starts as an empty list. getChildrenItems hands out this same list, so adding to it changes
     * the group, while setChildrenItems swaps in the caller's list.
     */
    private ArrayList<JunkChild> childrenItems = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /** The junk scan makes its groups when it ends, so each group it gives is scanned. */
    public boolean isScanCompleted() {
        return true;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public ArrayList<JunkChild> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(ArrayList<JunkChild> childrenItems) {
        this.childrenItems = childrenItems;
    }
}
