/*
 * Installs two labelled packages and writes account prefs for a signed-in VIP. It calls
 * VirusCleanActivity.launch() and builds the activity from the intent that launch started. The
 * test checks that the animation fragment shows first, then waits for the result fragment. Its
 * text must give the count of all installed packages and name only "Bad App". A second activity
 * built right after must skip the animation and show the same text.
 */
package com.zenretec.ui.virusclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.SharedPrefs;
import com.zenretec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The virus scan flags the installed apps on the bad list; opened again soon after, it shows that result at once. */
@RunWith(RobolectricTestRunner.class)
public class VirusCleanActivityTest {

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The fixed label is the name the result text is expected to show for this package.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
    }

    /**
     * Callers must wait until fl_container_result holds a fragment; a missing fragment gives a
     * NullPointerException and a fragment without a view makes requireView throw.
     */
    private static String result(VirusCleanActivity activity) {
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_result)
                .requireView().findViewById(R.id.tv_clean_desc)).getText().toString();
    }

    @Test
    public void theScanFlagsTheListedAppAndPassesTheOthers() throws Exception {
        install("com.fake.antivirus.pro", "Bad App");
        install("com.good.app", "Good App");
        // Ticket, passid 7 and isvip 1 are written straight to the account prefs, so no sign-in
        // call is needed.
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", 1);
        Robolectric.buildActivity(Activity.class).setup();

        VirusCleanActivity.launch();
        // launch() starts the activity through the application, and the test builds the real
        // activity from the intent Robolectric recorded for it.
        VirusCleanActivity activity = Robolectric.buildActivity(VirusCleanActivity.class,
                shadowOf(AppContext.getInstance()).getNextStartedActivity()).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_anim));
        // At most 100 rounds of 20 ms real sleep and 100 ms of looper time (up to 10 s of looper
        // time) until the result fragment exists.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_result) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more second of looper time lets the result fragment's queued work run before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected count is every installed package, not just the two added above.
        int checked = AppContext.getContext().getPackageManager().getInstalledPackages(0).size();
        assertEquals("已检测 " + checked + " 个应用，发现风险应用：Bad App", result(activity));

        // Opened again at once without launch(), the activity must show the earlier result with no
        // animation fragment.
        VirusCleanActivity again = Robolectric.buildActivity(VirusCleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.fl_container_anim));
        assertEquals(result(activity), result(again));
    }
}
