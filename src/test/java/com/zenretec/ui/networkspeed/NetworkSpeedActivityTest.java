/*
 * Runs the speed test screen against a local test server and against an unreachable address. The
 * server URL is stored before the activity is built so the presenter uses it. The tests wait for
 * the main button label that marks the end of a run, then read the delay, download and upload
 * figures. A signed-in VIP account lets the optimise button go on to the result fragment.
 */
package com.zenretec.ui.networkspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorvono.PreferenceStore;
import com.lorvono.SharedPrefs;
import com.lorvono.SpeedTestPresenter;
import com.zenretec.R;
import com.zenretec.server.SpeedTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The network speed test against the local server: figures, then the gated optimisation and its result. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedActivityTest {

    /**
     * Each round sleeps 20 ms and advances the main looper clock by 20 ms, for up to 1000 rounds,
     * until the button label equals the text. It then asserts the label, so a timeout fails the
     * test.
     */
    private static TextView waitForButton(NetworkSpeedActivity activity, String text) throws Exception {
        TextView button = activity.findViewById(R.id.tv_btn);
        for (int i = 0; i < 1000 && !text.contentEquals(button.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(text, button.getText().toString());
        return button;
    }

    private static String text(NetworkSpeedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void testShowsTheMeasuredSpeedsThenAVipOptimisesToTheResult() throws Exception {
        // The local server's URL must be in preferences before the activity is built.
        PreferenceStore.putString(SpeedTestPresenter.KEY_SERVER_URL, SpeedTestServer.start(0));
        // A ticket, a passid and isvip = 1 make the account a signed-in VIP, which the optimise
        // step requires.
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", 1);
        NetworkSpeedActivity activity = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        TextView button = waitForButton(activity, "一键加速");
        assertTrue(text(activity, R.id.tv_net_delay).matches("\\d+ms"));
        // Speeds are digits with an optional K, M or G prefix followed by B/s, for example
        // 1.5MB/s.
        assertTrue(text(activity, R.id.tv_speed_down).matches("[\\d.]+[KMG]?B/s"));
        assertTrue(text(activity, R.id.tv_speed_up).matches("[\\d.]+[KMG]?B/s"));

        button.performClick();
        // Three seconds of looper time lets the optimisation reach its result fragment. That
        // fragment sits in the child manager of the first top-level fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NetSpeedCleanOverFragment over = (NetSpeedCleanOverFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("net_work_speed_fragment");
        assertNotNull(over);
        // The result text repeats the download figure shown on the main screen.
        assertEquals("网络已优化，下载速度 " + text(activity, R.id.tv_speed_down),
                ((TextView) over.requireView().findViewById(R.id.tv_clean_desc)).getText().toString());
    }

    @Test
    public void anUnreachableServerStopsTheTestAndOffersARestart() throws Exception {
        // Nothing is expected to listen on port 1, so the run stops early, the button offers a
        // restart and the download figure stays "--".
        PreferenceStore.putString(SpeedTestPresenter.KEY_SERVER_URL, "http://localhost:1/");
        NetworkSpeedActivity activity = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        waitForButton(activity, "重新开始");
        assertEquals("--", text(activity, R.id.tv_speed_down));
    }
}
