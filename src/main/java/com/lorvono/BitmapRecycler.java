/*
 * Hands out one lazily created releaser whose release recycles the bitmap, so a released bitmap
 * must not be drawn or read afterwards.
 */
package com.lorvono;

import android.graphics.Bitmap;

import com.facebook.common.references.ResourceReleaser;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapRecycler implements ResourceReleaser<Bitmap> {
    private static BitmapRecycler instance;

    private BitmapRecycler() {}

    public static BitmapRecycler getInstance() {
        if (instance == null) {
            instance = new BitmapRecycler();
        }
        return instance;
    }

    @Override
    public void release(Bitmap value) {
        value.recycle();
    }
}
