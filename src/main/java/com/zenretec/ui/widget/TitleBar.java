/*
 * Builds its two children in code: a square back button 48 dp on a side, and a title read from
 * android:text. The back button finishes the page only when the view's context is an Activity;
 * otherwise it does nothing until a listener is set.
 */
package com.zenretec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page's title row: a back arrow, which closes the page unless a listener is set, and the title
 * (android:text in a layout, or setTitle).
 */
public class TitleBar extends LinearLayout {

    private final TextView back;
    private final TextView title;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // E.g. at density 3 the back button is 144 × 144 px.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        back = new TextView(context);
        back.setText("‹");
        back.setTextSize(28);
        back.setGravity(Gravity.CENTER);
        if (context instanceof Activity) {
            back.setOnClickListener(v -> ((Activity) context).finish());
        }
        addView(back, new LayoutParams(height, height));
        title = new TextView(context);
        title.setTextSize(18);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // getText returns null when the layout has no android:text, which leaves the title empty;
        // the array is recycled right after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The listener hears a tap on the back arrow in place of closing the page. */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        // Replaces the finishing listener, so the page no longer closes on its own.
        back.setOnClickListener(listener);
    }
}
