/*
 * Starts view animations: a downward sweep that repeats without end, and a one-time fade from
 * transparent to opaque.
 */
package com.lorvono;

import android.view.animation.AlphaAnimation;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewAnimUtil {

    /** Sweeps the view down the screen again and again while a scan runs. */
    public static void startScanAnim(Activity activity, View view) {
        // Moves the view down from its place by a third of the screen height, for example 800 px
        // on a 2400 px screen, over 1200 ms.
        TranslateAnimation sweep = new TranslateAnimation(0, 0, 0, activity.getResources().getDisplayMetrics().heightPixels / 3f);
        sweep.setDuration(1200);
        sweep.setRepeatCount(Animation.INFINITE);
        // Each repeat starts again at the top; the sweep runs until the view's animation is
        // cleared or replaced.
        view.startAnimation(sweep);
    }

    /** Fades the view in. */
    public static void playFadeIn(Activity activity, View view) {
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        // No fill is set, so after 300 ms the view shows at its own alpha.
        fade.setDuration(300);
        view.startAnimation(fade);
    }
}
