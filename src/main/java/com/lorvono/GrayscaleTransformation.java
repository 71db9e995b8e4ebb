/*
 * Glide bitmap transformation that produces a grayscale copy. It draws the source onto a bitmap of
 * the same size through a colour filter with saturation zero. The target bitmap comes from Glide's
 * BitmapPool when one fits and is allocated otherwise, and outWidth and outHeight are ignored.
 */
package com.lorvono;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class GrayscaleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public GrayscaleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }


    /**
     * The id is a constant string, so every instance reports the same id whatever pool it was
     * built with.
     */
    public String getId() {
        return "GrayscaleTransformation()";
    }


    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Bitmap.getConfig can return null, and ARGB_8888 is then used for both the pool lookup
        // and the new allocation.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // The pool returns null when it holds no bitmap of this size and config, so a fresh bitmap
        // is created below.
        Bitmap bitmap = bitmapPool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(bitmap);

        //Drawing source bitmap onto destination canvas with color matrix filter
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each pixel's colour onto a weighted gray and keeps its alpha.
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);

        // Wrapping the result with the pool lets Glide return the bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

}
