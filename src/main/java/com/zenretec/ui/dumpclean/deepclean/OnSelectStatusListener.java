package com.zenretec.ui.dumpclean.deepclean;

/** A clean screen hears each change of the selection in its list. */
public interface OnSelectStatusListener {
    void onStatusChange();
}
