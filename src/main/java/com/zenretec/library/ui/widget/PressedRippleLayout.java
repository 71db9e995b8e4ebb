/*
 * A clickable FrameLayout with a state-list background: a 0x33 black overlay (51 of 255, about
 * 20%) while pressed, and transparent otherwise.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A tappable frame that shades while pressed. */
public class PressedRippleLayout extends FrameLayout {

    public PressedRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x33000000));
        // The empty state set matches any state, and StateListDrawable uses the first match, so
        // this entry must come after the pressed one.
        states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        setBackground(states);
        // Without clickable, a plain FrameLayout would never enter the pressed state, and the
        // shade would not show.
        setClickable(true);
    }
}
