/*
 * Walks the resident notification flow end to end. CoreService is started with the resident_view
 * action and must post the resident notification. A fake installed game with one running process
 * gives the accelerate screen a background app. The notification's content intent must open
 * AccelerateActivity, which stops the game, shows the count and then asks CoreService to update
 * the memory value. Robolectric only records service starts, so the test builds each requested
 * service itself.
 */
package com.zenretec.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.MemoryConfig;
import com.lorvono.ResidentNotificationManager;
import com.lorvono.ServiceStarter;
import com.zenretec.R;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** The resident notification that CoreService keeps, and the accelerate screen that its button opens. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void theResidentNotificationOpensAccelerateWhichStopsTheBackgroundApps() throws Exception {
        Context context = AppContext.getContext();
        // The resident notification is turned on before the service starts, so the start below
        // runs with it enabled.
        ResidentNotificationManager.getInstance().autoOpenResident();
        Intent start = new Intent(context, CoreService.class).setAction("resident_view").putExtra("action_type", 2);
        ServiceStarter.startService(context, start);
        // Intent does not override equals, so this checks that the very same intent object reached
        // startService.
        assertEquals(start, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Runs the recorded start by hand: create, then one command with start id 1.
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification resident = shadowOf(nm).getNotification(ResidentNotificationManager.NOTIFICATION_ID);
        assertTrue(CoreService.isRunning);

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        // Process 42 of the game is the only running process the activity manager reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 42, new String[]{"com.example.game"});
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        // This is a preset of 99; the final assertion compares the stored value against the update
        // intent's extra instead.
        MemoryConfig.getInstance().setMemoryPercent(99);
        resident.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccelerateActivity.class.getName(), opened.getComponent().getClassName());
        AccelerateActivity activity = Robolectric.buildActivity(AccelerateActivity.class, opened).setup().get();
        // Polls up to 50 times, each round a 20 ms real sleep plus 200 ms of looper time, and
        // stops once the game's package has been recorded as the killed background package.
        for (int i = 0; i < 50 && !"com.example.game".equals(shadowOf(am).getBackgroundPackage()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // Three more seconds of looper time let the result text appear after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("已停止 1 个后台应用", ((TextView) activity.findViewById(R.id.accelerate_result)).getText().toString());
        // The accelerate screen's request to CoreService is only recorded, so it is built and run
        // here with start id 2 to apply the memory update.
        Intent memory = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoreService.ACTION_UPDATE_MEMORY, memory.getAction());
        Robolectric.buildService(CoreService.class, memory).create().startCommand(0, 2);
        // The stored percent must equal the extra; the default of -1 makes a missing extra fail
        // unless the store also holds -1.
        assertEquals(memory.getIntExtra("memory_percent", -1), MemoryConfig.getInstance().getMemoryPercent());
    }
}
