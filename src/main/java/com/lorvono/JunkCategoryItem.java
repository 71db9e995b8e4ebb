/*
 * Adds a status value to CategoryItem for junk categories, passing every constructor argument
 * straight to the parent.
 */
package com.lorvono;

/** A junk category that a detail page deletes from. */
public abstract class JunkCategoryItem extends CategoryItem {

    /** 0 idle, 1 deleting, 2 emptied. */
    private int status;

    public JunkCategoryItem(String name, long totalSize, int icon, String info, String detail) {
        super(name, totalSize, icon, info, detail);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
