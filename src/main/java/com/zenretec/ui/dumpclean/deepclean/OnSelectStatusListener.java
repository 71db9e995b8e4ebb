/*
 * Host activities implement this; fragments check getActivity against it before calling.
 */
package com.zenretec.ui.dumpclean.deepclean;

/** A clean screen that hears its list's selection change and a group's expansion. */
public interface OnSelectStatusListener {
    void onStatusChange();

    void expandGroup();
}
