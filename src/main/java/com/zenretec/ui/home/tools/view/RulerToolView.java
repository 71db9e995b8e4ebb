/*
 * Turns the screen's vertical density into pixels per millimetre, draws millimetre ticks down the
 * left edge and a red line across at lineY, and reports that line's height in cm and mm. A touch
 * moves lineY, then reports and redraws. Setting a listener reports the current position at once,
 * so a value shows before any touch.
 */
package com.zenretec.ui.home.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A ruler in real millimetres along the left edge, from the top of the view. A finger moves the
 * measuring line; the listener hears its distance from the top in cm and in mm.
 */
public class RulerToolView extends View {

    public interface OnDisplayListener {
        void displayCm(String cmStr);

        void displayMm(String mmStr);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ydpi is dots per inch and an inch is 25.4 mm; e.g. 406.4 dpi gives 16 px per mm.
     */
    private final float pxPerMm;
    private float lineY;
    private OnDisplayListener listener;

    public RulerToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pxPerMm = dm.ydpi / 25.4f;
        // The line starts 50 mm down, which is 800 px at 16 px/mm and reports as "5.0" cm and "50"
        // mm.
        lineY = 50 * pxPerMm;
        paint.setColor(Color.BLACK);
        paint.setTextSize(12 * dm.scaledDensity);
    }

    public void setDisplayListener(OnDisplayListener listener) {
        this.listener = listener;
        report();
    }

    private void report() {
        if (listener != null) {
            float mm = lineY / pxPerMm;
            // Locale.US keeps the decimal point a dot whatever the device language.
            listener.displayCm(String.format(Locale.US, "%.1f", mm / 10));
            listener.displayMm(String.format(Locale.US, "%.0f", mm));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to the view, so the reading stays between 0 and the view's height; returning
        // true keeps the move events of the same gesture coming.
        lineY = Math.max(0, Math.min(event.getY(), getHeight()));
        report();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each pass because the measuring line below leaves the shared paint at width 4.
        paint.setStrokeWidth(2);
        for (int mm = 0; mm * pxPerMm <= getHeight(); mm++) {
            float y = mm * pxPerMm;
            // Tick length marks the scale: 48 px at each centimetre, 32 at each half centimetre,
            // 18 otherwise; only whole centimetres after the first get a number.
            float len = mm % 10 == 0 ? 48 : mm % 5 == 0 ? 32 : 18;
            canvas.drawLine(0, y, len, y, paint);
            if (mm % 10 == 0 && mm > 0) {
                // Shifting down by a third of the text size roughly centres the digits on the
                // tick.
                canvas.drawText(String.valueOf(mm / 10), len + 8, y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        canvas.drawLine(0, lineY, getWidth(), lineY, paint);
        // Restores black, which the next pass's ticks and labels are drawn with.
        paint.setColor(Color.BLACK);
    }
}
