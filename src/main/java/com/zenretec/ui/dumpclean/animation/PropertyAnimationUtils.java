/*
 * Builds value animators that rewrite a view's layout height on every frame. The two-argument
 * animateHeight passes to the listener variant, and that variant builds its animator with
 * createHeightAnimator. Callers that need to chain or combine animations take the unstarted
 * animator directly.
 */
package com.zenretec.ui.dumpclean.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Animations of a view's layout height. */
public class PropertyAnimationUtils {

    /**
     * Every height animation lasts 500 ms, and no caller can change it.
     */
    private static final long DURATION = 500;

    /** An animator, not yet started, that takes the view's height from one size to another. */
    public static Animator createHeightAnimator(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The animator came from ofInt, so the animated value is an Integer and the cast is
            // exact. For example, going from 0 to 200 with the default symmetric interpolation
            // gives 100 at the halfway point.
            params.height = (int) animation.getAnimatedValue();
            // Writing the params back is what requests a new layout; changing the height field
            // alone would not redraw the view.
            view.setLayoutParams(params);
        });
        return animator;
    }

    public static void animateHeight(View view, int fromHeight, int toHeight) {
        animateHeight(view, fromHeight, toHeight, null);
    }

    /** Starts the height animation; the listener, when given, hears it. */
    public static void animateHeight(View view, int fromHeight, int toHeight, Animator.AnimatorListener listener) {
        Animator animator = createHeightAnimator(view, fromHeight, toHeight);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
