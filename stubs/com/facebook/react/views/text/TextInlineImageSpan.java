// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.views.text;

import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/** A span that draws an image inside a line of text; the TextView that shows it tells it when it is attached. */
public abstract class TextInlineImageSpan extends ReplacementSpan implements ReactSpan {

    public abstract void onDetachedFromWindow();

    public abstract void onStartTemporaryDetach();

    public abstract void onAttachedToWindow();

    public abstract void onFinishTemporaryDetach();

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setTextView(TextView textView);
}
