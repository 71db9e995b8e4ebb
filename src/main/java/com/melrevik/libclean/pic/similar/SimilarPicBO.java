/*
 * Plain holder for one group of similar pictures; callers set each field and read it back
 * unchanged, and nothing here computes the size or the time from the list.
 */
package com.melrevik.libclean.pic.similar;

import java.util.List;

/** One group of similar pictures: their total size, the pictures and the newest one's time. */
public class SimilarPicBO {
    private long similarPicSize;
    private List<BitmapBO> samePics;
    private long time;

    public long getSimilarPicSize() {
        return similarPicSize;
    }

    public void setSimilarPicSize(long similarPicSize) {
        this.similarPicSize = similarPicSize;
    }

    public List<BitmapBO> getSamePics() {
        return samePics;
    }

    /**
     * Treats a null list as empty, so callers can count pictures without a null check.
     */
    public int getSamePicsSize() {
        return samePics == null ? 0 : samePics.size();
    }

    public void setSamePics(List<BitmapBO> samePics) {
        this.samePics = samePics;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
