/*
 * One callback carrying the row's position and whether it has become visible or hidden.
 */
package com.zenretec.ui.scroll;

/** Told when a list row comes into view or leaves it. */
public interface OnItemExposeListener {
    void onItemViewVisible(boolean visible, int position);
}
