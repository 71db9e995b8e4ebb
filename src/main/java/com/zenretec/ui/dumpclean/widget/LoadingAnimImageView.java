/*
 * An ImageView that spins its own image in place. startAnim sets an endless rotation on the view,
 * and stopAnim clears it, so the two calls are meant to be paired by whoever shows and hides the
 * loading state.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** An image that turns round while something loads. */
public class LoadingAnimImageView extends ImageView {

    public LoadingAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        // Both pivots are half the view's own size, so the image turns about its centre: one full
        // turn every 800 ms, repeated without end, at constant speed because of the linear
        // interpolator.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopAnim() {
        // Clears any view animation, so the image stops at rest.
        clearAnimation();
    }
}
