/*
 * Covers notification cleaning. A listener service receives posted notifications and hands them to
 * NotifyCleanManager. The detail screen lists the clearable ones and clears them, launch sends
 * users who are not signed in to login, and revoking listener access turns the feature off. setUp
 * grants access and enables cleaning before the service is created. post feeds each notification
 * through the shadow's active list, so the service and the manager see the same entries.
 */
package com.zenretec.ui.notifyclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.NotifyCleanManager;
import com.zendevan.UserCenterSDK;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;

/** Notification clean: the listener catches other apps' notifications, the screen lists and clears them. */
@RunWith(RobolectricTestRunner.class)
public class NotifyCleanDetailActivityTest {
    /**
     * A real service instance. Its shadow holds the active notifications that the service reports.
     */
    private NotificationCleanService service;
    private ShadowNotificationListenerService shadow;

    @Before
    public void setUp() {
        // Listing the service's component in enabled_notification_listeners marks listener access
        // as granted. The screen rechecks this value on resume.
        Settings.Secure.putString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(AppContext.getContext(), NotificationCleanService.class).flattenToString());
        // Cleaning is switched on before any notification is posted.
        NotifyCleanManager.getInstance().updateState(AppContext.getContext(), true);
        service = Robolectric.setupService(NotificationCleanService.class);
        shadow = shadowOf(service);
    }

    /**
     * Adds the notification to the shadow's active list. It then takes the last active entry as
     * the one just added and passes it to onNotificationPosted, as the system would.
     */
    private StatusBarNotification post(String packageName, int id, boolean ongoing) {
        Notification n = new Notification.Builder(AppContext.getContext(), "c").setContentTitle("title " + id)
                .setContentText("text " + id).setOngoing(ongoing).build();
        shadow.addActiveNotification(packageName, id, n);
        StatusBarNotification[] active = service.getActiveNotifications();
        StatusBarNotification sbn = active[active.length - 1];
        service.onNotificationPosted(sbn);
        return sbn;
    }

    private NotifyCleanDetailActivity open() {
        Intent intent = new Intent(AppContext.getContext(), NotifyCleanDetailActivity.class)
                .putExtra(NotifyCleanDetailActivity.ENTRANCE_TYPE_KEY, NotifyCleanDetailActivity.ENTRANCE_TYPE_DIRECT_CLEAN);
        return Robolectric.buildActivity(NotifyCleanDetailActivity.class, intent).setup().get();
    }

    @Test
    public void postedNotificationsAreListedAndCleared() {
        // Only the chat notification should be listed: the ongoing music one and this app's own
        // are left out, so the count is 1.
        post("com.example.chat", 1, false);
        post("com.example.music", 2, true);
        post(AppContext.getContext().getPackageName(), 3, false);
        NotifyCleanDetailActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_notify);
        assertEquals(1, list.getAdapter().getCount());

        // Five seconds of looper time lets the clean finish. Only the listed notification is
        // cancelled, leaving 2 active, and the manager's list is emptied.
        activity.findViewById(R.id.tv_clean).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, service.getActiveNotifications().length);
        assertTrue(NotifyCleanManager.getInstance().getNotifications().isEmpty());
        assertEquals("本次共清理 1 条通知", ((TextView) activity.findViewById(R.id.tv_clean_desc)).getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NotifyCleanInfoStreamListFragment"));
    }

    @Test
    public void launchOpensTheScreenForAVipOnly() {
        Activity top = Robolectric.setupActivity(Activity.class);
        // With nobody signed in, launch sends the user to the login screen. After signIn(1), the
        // same call opens the detail screen.
        NotifyCleanDetailActivity.launch(top);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserCenterSDK.LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        AccountTest.signIn(1);
        NotifyCleanDetailActivity.launch(top);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotifyCleanDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revokedAccessTurnsTheCleanOffAndOpensTheGuide() {
        NotifyCleanDetailActivity activity = open();
        // An empty setting revokes access. Calling onResume directly makes the screen recheck it,
        // turn the feature off and finish into the guide screen.
        Settings.Secure.putString(AppContext.getContext().getContentResolver(), "enabled_notification_listeners", "");
        activity.onResume();
        assertFalse(NotifyCleanManager.isNotifyCleanEnabled());
        assertTrue(activity.isFinishing());
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
