/*
 * Wraps a ConcurrentLinkedQueue: entries leave in the order they were added, poll returns null on
 * an empty queue and never blocks, and isEmpty can be out of date once another thread adds or
 * polls.
 */
package com.lorvono;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The document-tree folders a picture scan has still to list; its threads share it. */
public class UriQueue {
    private final ConcurrentLinkedQueue<UriEntry> queue = new ConcurrentLinkedQueue<>();

    public void add(UriEntry entry) {
        queue.add(entry);
    }

    public UriEntry poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
    }
}
