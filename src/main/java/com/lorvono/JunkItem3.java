package com.lorvono;

/** A junk category that a detail page deletes from. */
public abstract class JunkItem3 extends CleanItem3 {

    /** 0 idle, 1 deleting, 2 emptied. */
    private int status;

    public JunkItem3(String name, long totalSize, int icon, String info, String detail) {
        super(name, totalSize, icon, info, detail);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
