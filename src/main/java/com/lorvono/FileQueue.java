package com.lorvono;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The folders a picture scan has still to list; its threads share it. */
public class FileQueue {
    private final ConcurrentLinkedQueue<File> queue = new ConcurrentLinkedQueue<>();

    public void add(File file) {
        queue.add(file);
    }

    public File poll() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public void clear() {
        queue.clear();
    }
}
