/*
 * startRoll animates a float and leaves the text to the listener. Each call makes a new animator
 * that is not kept, so earlier rolls keep running and are never cancelled here.
 */
package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that rolls from one value to another; the listener hears each step and sets the text. */
public class NumberRollTextView extends TextView {
    public NumberRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRoll(float from, float to, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        animator.start();
    }
}
