/*
 * Checks that InlineImageSpan reserves its size before any image exists, loads the image only once
 * attached and drawn, and draws it centred on the text line.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InlineImageSpanTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theImageLoadsOnTheFirstDrawAndIsCentredOnTheLine() throws Exception {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        File file = new File(context.getCacheDir(), "blue.png");
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WritableMap headers = Arguments.createMap();
        headers.putString("Authorization", "token");
        // Going by the checks below, 20 is the image height and 30 its width.
        InlineImageSpan span = new InlineImageSpan(context.getResources(), 20, 30, 0, Uri.fromFile(file), headers,
                Fresco.newDraweeControllerBuilder(), null, "stretch");
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
        // getSize returns the width, 30, and sets the ascent to minus the height, -20.
        assertEquals(30, span.getSize(paint, "x", 0, 1, metrics));
        assertEquals(-20, metrics.ascent);
        // Nothing is loaded until the span is attached and drawn.
        assertNull(span.getDrawable());

        span.onAttachedToWindow();
        Bitmap line = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        int y = 60;
        // With the baseline at 60, the middle of the text line lies half the line height above the
        // descent, and the image top sits half the image height, 10, above that middle.
        int top = y + (int) paint.descent() - (int) (paint.descent() - paint.ascent()) / 2 - 10;
        // Draws and idles repeatedly, up to 100 rounds, until the image's centre pixel turns blue.
        for (int i = 0; i < 100 && line.getPixel(25, top + 10) != Color.BLUE; i++) {
            span.draw(new Canvas(line), "x", 0, 1, 10, 0, y, 100, paint);
            // The pipeline loads on its own threads and hands the image over on the main one, which then fades it in.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(span.getDrawable());
        assertEquals(Color.BLUE, line.getPixel(25, top + 10));
        // With x at 10 and a width of 30, the image covers columns 10 to 39 and rows top to top +
        // 19.
        assertEquals(Color.BLUE, line.getPixel(10, top));
        assertEquals(Color.BLUE, line.getPixel(39, top + 19));
        // Pixels just above it and just to the right of it stay transparent.
        assertEquals(0, line.getPixel(10, top - 1));
        assertEquals(0, line.getPixel(40, top + 10));
    }
}
