/*
 * Pairs the removed entries with a byte count. size is passed in rather than summed from junks, so
 * the poster must keep the two in step.
 */
package com.lorvono;

import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;

/** What a clean removed: the entries and their bytes. */
public class CleanResultEvent {
    public final ArrayList<JunkChild> junks;
    public final long size;

    public CleanResultEvent(ArrayList<JunkChild> junks, long size) {
        this.junks = junks;
        this.size = size;
    }
}
