/*
 * Keeps a per-tag counter in a SparseIntArray. add starts a tag at zero, increment raises it,
 * getCookie reads its low 16 bits, and delete forgets the tag.
 */
package com.lorvono;

import android.util.SparseIntArray;

public class CookieTracker {
    private final SparseIntArray cookies;

    public CookieTracker() {
        cookies = new SparseIntArray();
    }

    public void add(long tag) {
        // Tags are cast to int, so two longs that differ only in their high 32 bits share one
        // counter.
        cookies.put((int) tag, 0);
    }

    public short getCookie(long tag) {
        int cookie = cookies.get((int) tag, -1);
        if (cookie == -1) {
            throw new RuntimeException("Tried to get non-existent cookie");
        }
        // Only the low 16 bits are kept. For example, a count of 65537 (0x10001) gives 1.
        return (short) (cookie & 0xFFFF);
    }

    public boolean contains(long tag) {
        return cookies.get((int) tag, -1) != -1;
    }

    public void increment(long tag) {
        int cookie = cookies.get((int) tag, -1);
        if (cookie == -1) {
            throw new RuntimeException("Tried to increment non-existent cookie");
        } else {
            cookie++;
            cookies.put((int) tag, cookie);
        }
    }

    public void delete(long tag) {
        cookies.delete((int) tag);
    }
}
