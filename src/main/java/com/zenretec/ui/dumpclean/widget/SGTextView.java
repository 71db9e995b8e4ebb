/*
 * Draws its text itself, centered both ways, using a font from assets, a vertical gradient shader
 * and, unless the styleable flag at index 0 is false, a drop shadow. readAttributes runs before
 * setGradient, which reads the typeface and shadowEnabled. setGradient also caches the font
 * metrics that onDraw uses for the baseline.
 */
package com.zenretec.ui.dumpclean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorvono.DensityUtil;
import com.zenretec.R;

@SuppressLint("AppCompatCustomView")
public class SGTextView extends TextView {
    Typeface typeface;
    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    private boolean shadowEnabled = true;
    Shader shader;

    public SGTextView(Context context) {
        this(context, null);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
        setGradient(R.color.color_ffffffff, R.color.color_00ffffff, getMeasuredWidth());
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (context == null) {
            return;
        }
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/cm_main_percent2345.otf");
        paint = this.getPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.sgtextview, 0, 0);
        try {
            shadowEnabled = attributes.getBoolean(0, true);
        } finally {
            attributes.recycle();
        }
    }

    public void setGradient(@ColorRes int startColor, @ColorRes int endColor, int width) {
        paint = this.getPaint();
        paint.setTypeface(typeface);
        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), startColor),
                ContextCompat.getColor(getContext(), endColor)
        };
        float[] position = new float[]{0, 1};
        // Both x values are 0, so the colors change only from top to bottom over dp2px(width)
        // pixels; MIRROR reflects the ramp beyond that.
        shader = new LinearGradient(0, 0, 0, DensityUtil.dp2px(width), colors, position, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        paint.setAntiAlias(true); //防锯齿
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float textSize = getTextSize();
        if (shadowEnabled) {
            // Capped at 25: if dp2px(8.0F) gives 32 the radius is 25, and if it gives 16 it stays
            // 16.
            int shadowRadius = Math.min(DensityUtil.dp2px(8.0F), 25);
            paint.setShadowLayer(shadowRadius, 0, DensityUtil.dp2px(6.0F),
                    ContextCompat.getColor(getContext(), R.color.color_33000000));
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_ffffffff));
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetricsInt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String msg = this.getText().toString();
        int width = getMeasuredWidth();
        // When not measured yet, measure(0, 0) measures with unspecified specs, then the stroke is
        // added on both sides, e.g. 120 + 2 * 2 = 124.
        if (width == 0) {
            measure(0, 0);
            width = (int) (getMeasuredWidth() + (paint.getStrokeWidth() * 2));
            setWidth(width);
        }
        int height = getMeasuredHeight();
        // Font top is negative and bottom positive, so this centers the glyphs: height 100, top
        // -40 and bottom 10 give (100 + 40 - 10) / 2 = 65.
        float baseline = (height - fontMetrics.top - fontMetrics.bottom) / 2f;
        // super.onDraw is skipped, so this is the only text drawn; a width of 200 and a text width
        // of 80 put it at x 60.
        canvas.drawText(msg, (width - paint.measureText(msg)) / 2, baseline, paint);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
    }
}
