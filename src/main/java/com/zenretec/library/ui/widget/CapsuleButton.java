/*
 * A TextView used as a button that changes only its look. Whole-view alpha shows the enabled
 * state, background alpha shows the style, and AnimHelper drives a repeating scale animation.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/** A rounded button (its background comes from the layout); a disabled one is dimmed. */
public class CapsuleButton extends TextView {

    public CapsuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha applies to the whole view, text included, so a disabled button is drawn at half
        // opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /** 113 is the call to act (full), any other style the plain one (lighter). */
    public void setStyle(int style) {
        // mutate() gives this button its own drawable state, so the alpha does not reach other
        // views that share the background. 200 of 255 is about 78% opaque. The button needs a
        // background set, since getBackground is used without a check.
        getBackground().mutate().setAlpha(style == 113 ? 255 : 200);
    }

    /** The button's breathing: start() makes it swell and shrink until cancel(). */
    public AnimHelper getAnimHelper() {
        // Each call returns a new helper, but they all act on this same view, so cancel on any one
        // of them stops the animation.
        return new AnimHelper();
    }

    public class AnimHelper {
        public void start() {
            // The pivot is the view's centre, read when start is called. Before layout, width and
            // height are 0, so the view would scale around its top-left corner. It grows by 5%,
            // and each 600 ms half-cycle reverses, giving a 1.2 s breath.
            ScaleAnimation breath = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, getWidth() / 2f, getHeight() / 2f);
            breath.setDuration(600);
            breath.setRepeatMode(Animation.REVERSE);
            breath.setRepeatCount(Animation.INFINITE);
            startAnimation(breath);
        }

        public void cancel() {
            clearAnimation();
        }
    }
}
