package com.melrevik.libclean.mode;

import com.melrevik.libclean.core.IScanData;
import com.lorvono.AppContext;
import com.lorvono.CleanCacheStore;

public class JunkChild implements IScanData {
    public String name;

    public long size;

    public int select;

    private boolean defaultSelect = true;

    @Override
    public boolean delete() {
        return false;
    }

    /**
     * defaultSelect flips on every change of select and is persisted each time. For example, 0→1→2
     * flips it twice, leaving it true.
     */
    public void setSelect(int select) {
        if (this.select != select) {
            defaultSelect = !defaultSelect;
            CleanCacheStore.get(AppContext.getContext()).setDefaultSelect(defaultSelect);
        }
        this.select = select;
    }

    public boolean getDefaultSelect() {
        return defaultSelect;
    }

    public int getSelect() {
        return select;
    }

}
