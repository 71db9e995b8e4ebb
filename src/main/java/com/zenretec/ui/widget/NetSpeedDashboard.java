/*
 * setSpeed maps a byte rate onto a fraction from 0 to 1 and animates fraction toward it. onDraw
 * draws the track, the filled part and the needle from fraction, then the speed text and the
 * network type. release cancels the running needle animation; setSpeed calls it so that each new
 * animation starts from where the needle is.
 */
package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvono.FileSizeFormatter;

/**
 * The speed test's dial: a needle over a 270° scale (up to 100 MB/s, logarithmic), the speed in figures
 * and the network type. State 2 is the download test, 1 the optimisation (the dial's figures then rest).
 */
public class NetSpeedDashboard extends View {
    /**
     * 104857600 bytes per second, the end of the scale.
     */
    private static final double MAX_SPEED = 100.0 * 1024 * 1024;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private ValueAnimator needle;
    private float fraction;
    private long speed;
    private int state;
    private String networkType = "";

    public NetSpeedDashboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setNetworkType(String type) {
        networkType = type == null ? "" : type;
        invalidate();
    }

    /** Moves the needle to the speed (bytes per second). */
    public void setSpeed(long speed) {
        this.speed = speed;
        // fraction = ln(1+speed) / ln(1+MAX_SPEED), capped at 1; e.g. 1048576 B/s gives about
        // 13.86 / 18.47 ≈ 0.75, about 203° of the 270°. A speed of 0 or below gives 0.
        float target = speed <= 0 ? 0 : (float) Math.min(1, Math.log1p(speed) / Math.log1p(MAX_SPEED));
        release();
        // Starting from the current fraction keeps the needle from jumping.
        needle = ValueAnimator.ofFloat(fraction, target).setDuration(200);
        needle.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        needle.start();
    }

    /** {number, unit}, e.g. {"1.5", "MB/s"}. */
    public String[] formatSpeed(long speed) {
        // Negative speeds show as 0.
        String[] parts = FileSizeFormatter.formatSizeParts(Math.max(0, speed));
        return new String[]{parts[0], parts[1] + "/s"};
    }

    public void release() {
        if (needle != null) {
            needle.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16;
        // A square of the smaller side, centred across the width and inset by one stroke so the
        // thick line stays inside the view.
        arc.set((getWidth() - size) / 2 + stroke, stroke, (getWidth() + size) / 2 - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x55FFFFFF);
        // Canvas angles run clockwise from the right, so the scale starts at the lower left and
        // ends at the lower right.
        canvas.drawArc(arc, 135, 270, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(arc, 135, 270 * fraction, false, paint);
        double angle = Math.toRadians(135 + 270 * fraction);
        // The needle stops one stroke short of the arc.
        float cx = arc.centerX(), cy = arc.centerY(), r = arc.width() / 2 - stroke;
        paint.setStrokeWidth(stroke / 3);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 9);
        // In state 1 the figures are not drawn; the needle and the network type still are.
        if (state != 1) {
            String[] text = formatSpeed(speed);
            canvas.drawText(text[0] + text[1], cx, cy + size / 4, paint);
        }
        paint.setTextSize(size / 14);
        canvas.drawText(networkType, cx, cy + size / 4 + size / 8, paint);
    }
}
