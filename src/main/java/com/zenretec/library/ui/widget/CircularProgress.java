/*
 * A ProgressBar set to indeterminate mode in its XML constructor, so it spins without any progress
 * value.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning progress circle. */
public class CircularProgress extends ProgressBar {

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
