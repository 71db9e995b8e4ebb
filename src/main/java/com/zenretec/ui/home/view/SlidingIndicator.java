/*
 * onPageScrolled stores the pager's fractional position and redraws. onDraw centres two
 * half-transparent white dots and draws a solid white dot between them at that fraction.
 */
package com.zenretec.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Two dots under the clean tab's top pages; the white one slides with the pager. */
public class SlidingIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;

    public SlidingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset) {
        offset = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. 400 by 20 px: the radius is 10 and the centres are 40 apart, at 180 and 220.
        float r = getHeight() / 2f, gap = r * 4, left = getWidth() / 2f - gap / 2;
        paint.setColor(0x80ffffff);
        canvas.drawCircle(left, r, r, paint);
        canvas.drawCircle(left + gap, r, r, paint);
        paint.setColor(0xffffffff);
        // Capped at 1, so any page past the second keeps the white dot on the right one; an offset
        // of 0.5 puts it at 200.
        canvas.drawCircle(left + gap * Math.min(offset, 1), r, r, paint);
    }
}
