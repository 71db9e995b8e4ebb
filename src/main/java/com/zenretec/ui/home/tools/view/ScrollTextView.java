/*
 * Places the text by elapsed time rather than by frame count: each draw computes how far the text
 * has moved since startScroll and then asks for another frame, so the speed holds even when frames
 * are dropped. Nothing is drawn or scheduled while the text is empty.
 */
package com.zenretec.ui.home.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one line of text that runs from the right edge to the left at a fixed speed, over and over.
 */
public class ScrollTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float pxPerSecond;
    private long startTime;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** The glyphs are a quarter of the speed high, so a larger size runs faster by as much. */
    public void startScroll(String text, float pxPerSecond) {
        this.text = text;
        this.pxPerSecond = pxPerSecond;
        paint.setTextSize(pxPerSecond / 4);
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text.isEmpty()) {
            return;
        }
        // One pass covers the view's width plus the text's own width, so the text enters fully
        // from the right and leaves fully past the left.
        float span = getWidth() + paint.measureText(text);
        // E.g. width 1000 and text 500 px at 200 px/s: the span is 1500, a pass lasts 7.5 s, and
        // after 2 s run is 400, so the text starts at x 600.
        float run = (SystemClock.uptimeMillis() - startTime) * pxPerSecond / 1000f % span;
        // ascent is negative, so this puts the middle of the glyphs at the middle of the view.
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(text, getWidth() - run, baseline, paint);
        // Requests the next frame on every draw; an empty text returns before this line, so no
        // further frame is posted.
        postInvalidateOnAnimation();
    }
}
