/*
 * Checks the dedust screen toggle. Clicking it starts the vibrator and the Lottie animation and
 * relabels the toggle; pausing the activity stops both and restores the start label.
 */
package com.zenretec.ui.home.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VibrationDedustActivityTest {

    @Test
    public void theToggleVibratesAndLeavingStopsVibrationAndAnimation() throws InterruptedException {
        ActivityController<VibrationDedustActivity> controller = Robolectric.buildActivity(VibrationDedustActivity.class).setup();
        VibrationDedustActivity page = controller.get();
        Vibrator vibrator = (Vibrator) page.getSystemService(Context.VIBRATOR_SERVICE);
        TextView toggle = page.findViewById(R.id.tv_start);
        LottieAnimationView lottie = page.findViewById(R.id.lottie);
        // Lottie loads its composition asynchronously, and animation cannot start before that.
        // This polls up to 100 times, 20 ms apart, idling the main looper so the loaded result is
        // delivered.
        for (int i = 0; i < 100 && lottie.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        toggle.performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(lottie.isAnimating());
        assertEquals("点击停止", toggle.getText().toString());
        // Pausing alone, without destroying the activity, must stop the vibration and the
        // animation and reset the label.
        controller.pause();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(lottie.isAnimating());
        assertEquals("点击开始", toggle.getText().toString());
    }
}
