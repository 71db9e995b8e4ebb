/*
 * Defines a two-stage store for junk entries: add queues them, and commit or finish moves them
 * into the group that getGroup returns. getTotalSize covers both stages, while size covers only
 * what is shown.
 */
package com.lorvono;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

/** Keeps the junk entries of a scan: added ones wait until commit() (or finish()) shows them in the group. */
public interface JunkStore {
    void add(JunkChild child);

    void commit();

    void flushPending();

    void finish();

    JunkGroup getGroup();

    /** Bytes of every entry, shown or waiting. */
    long getTotalSize();

    /** Bytes of the entries shown in the group. */
    long size();

    boolean isEmpty();

    void clear();
}
