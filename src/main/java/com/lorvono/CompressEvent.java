/*
 * A mutable event built with its kind. The poster then sets only the fields that kind uses and
 * leaves the rest at null or 0.
 */
package com.lorvono;

import java.util.List;

/**
 * Posted by the picture compression screens: what 1 = an image was compressed in the preview,
 * 2 = a compressed file was deleted (path), 3 = compression done (paths, size = bytes saved).
 */
public class CompressEvent {
    public int what;
    public String path;
    public List<String> paths;
    public long size;

    public CompressEvent(int what) {
        this.what = what;
    }
}
