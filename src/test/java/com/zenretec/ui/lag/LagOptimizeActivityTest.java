/*
 * Exercises lag optimisation against fake running processes. The optimise screen finishes itself
 * and starts the result screen with the number of other apps it stopped, and that screen shows the
 * number. A second test covers the cool-down: a recent result sends the user straight back to it
 * with the stored count, while one older than half an hour shows the optimise fragment again.
 */
package com.zenretec.ui.lag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.PreferenceStore;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;

/** Lag optimisation: stops the other running apps and shows their count; the half-hour cool-down. */
@RunWith(RobolectricTestRunner.class)
public class LagOptimizeActivityTest {

    /**
     * Builds a fake process whose single package equals its process name, so the shadow activity
     * manager can report it as both.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.pkgList = new String[]{name};
        return info;
    }

    /**
     * Polls up to 200 times, 10 ms apart, running the main looper until the activity finishes. It
     * then returns the intent that finishing started, which carries the app count.
     */
    private static Intent optimize() throws Exception {
        LagOptimizeActivity activity = Robolectric.buildActivity(LagOptimizeActivity.class).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void stopsTheOtherRunningAppsAndShowsTheirCount() throws Exception {
        ShadowActivityManager manager = shadowOf(AppContext.getContext().getSystemService(ActivityManager.class));
        // There are three processes, one of them this app. The expected count of 2 shows that its
        // own package is skipped. The shadow records the last package killed, so com.other.two is
        // stopped last, in list order.
        manager.setProcesses(Arrays.asList(process("com.zenretec"), process("com.other.one"), process("com.other.two")));
        Intent result = optimize();
        assertEquals(2, result.getIntExtra(LagClearOverActivity.EXTRA_APP_COUNT, -1));
        assertEquals("com.other.two", manager.getBackgroundPackage());

        LagClearOverActivity over = Robolectric.buildActivity(LagClearOverActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已优化2个后台应用", ((TextView) over.findViewById(R.id.tv_clean_desc)).getText().toString());
    }

    @Test
    public void withinHalfAnHourOfTheResultItGoesStraightToIt() throws Exception {
        // Opening the result screen stores the optimisation time that starts the cool-down window.
        // The stored count is then set to 4, so the redirect must carry that value.
        Robolectric.buildActivity(LagClearOverActivity.class).setup();
        PreferenceStore.putInt("key_lag_app_count", 4);
        LagOptimizeActivity again = Robolectric.buildActivity(LagOptimizeActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(4, shadowOf(again).getNextStartedActivity().getIntExtra(LagClearOverActivity.EXTRA_APP_COUNT, -1));

        // Thirty-one minutes ago is just past the half-hour window, so the optimise fragment is
        // shown instead of a redirect.
        PreferenceStore.putLong("key_lag_optimized_time", System.currentTimeMillis() - 31 * 60_000);
        LagOptimizeActivity later = Robolectric.buildActivity(LagOptimizeActivity.class).setup().get();
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LagOptimizeFragment);
    }
}
