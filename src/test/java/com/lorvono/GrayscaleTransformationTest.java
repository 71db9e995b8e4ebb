/*
 * Checks that GrayscaleTransformation turns a red 4x3 bitmap into one of the same size whose pixel
 * has full alpha and equal red, green and blue.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrayscaleTransformationTest {

    @Test
    public void aColouredBitmapComesOutGreyOfTheSameSizeAndAlpha() {
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap grey = new GrayscaleTransformation(pool).transform(BitmapResource.obtain(red, pool), 4, 3).get();
        assertEquals(4, grey.getWidth());
        assertEquals(3, grey.getHeight());
        // Reading this pixel needs the native graphics mode the class asks for, which draws real
        // pixels.
        int pixel = grey.getPixel(1, 1);
        assertEquals(255, Color.alpha(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        // Pure red must come out as a middle grey, neither black nor white.
        assertEquals(true, Color.red(pixel) > 0 && Color.red(pixel) < 255);
    }
}
