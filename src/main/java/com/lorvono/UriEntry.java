/*
 * Holds an immutable pair of folder uri and depth, the unit that UriQueue passes between threads.
 */
package com.lorvono;

import android.net.Uri;

/** A document-tree folder waiting to be listed, and how deep it lies. */
public class UriEntry {
    public final Uri uri;
    public final int depth;

    public UriEntry(Uri uri, int depth) {
        this.uri = uri;
        this.depth = depth;
    }
}
