/*
 * Tests BadgeBroadcaster.sendBadgeUpdate against receivers registered on Robolectric's package
 * manager. When some receiver takes the shortcut-badger action, the count is sent only with that
 * action and addressed to that receiver's package. Otherwise the caller's intent is sent to a
 * receiver of its own action, and with neither kind of receiver the call throws
 * ShortcutBadgeException. A last test checks AppIconLoader's fallback icon for an unknown package.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.zenretec.R;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeBroadcasterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers a receiver of the given action for packageName, so that an intent with that action
     * resolves to it.
     */
    private void launcher(String action, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".BadgeReceiver";
        info.resolvePackageName = packageName;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private Intent badge(int count) {
        return new Intent(BadgeBroadcaster.ANDROID_BADGE_ACTION).putExtra("badge_count", count);
    }

    @Test
    public void theCountGoesToEachLauncherThatTakesTheShortcutBadgerAction() throws Exception {
        launcher(BadgeBroadcaster.SHORTCUT_BADGE_ACTION, "com.launcher.one");
        launcher(BadgeBroadcaster.ANDROID_BADGE_ACTION, "com.launcher.two");
        BadgeBroadcaster.sendBadgeUpdate(context, badge(5));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Both launchers are registered, yet only one broadcast goes out: the shortcut-badger
        // receiver wins and launcher two gets nothing.
        assertEquals(1, sent.size());
        assertEquals(BadgeBroadcaster.SHORTCUT_BADGE_ACTION, sent.get(0).getAction());
        assertEquals("com.launcher.one", sent.get(0).getPackage());
        assertEquals(5, sent.get(0).getIntExtra("badge_count", 0));
    }

    @Test
    public void otherwiseTheCallersActionIsSentAndWithoutAnyLauncherItFails() throws Exception {
        // Each test starts with no receivers, so this first call has nowhere to send.
        try {
            BadgeBroadcaster.sendBadgeUpdate(context, badge(1));
            fail();
        } catch (ShortcutBadgeException expected) {
        }
        launcher(BadgeBroadcaster.ANDROID_BADGE_ACTION, "com.launcher.two");
        BadgeBroadcaster.sendBadgeUpdate(context, badge(2));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BadgeBroadcaster.ANDROID_BADGE_ACTION, sent.getAction());
        assertEquals("com.launcher.two", sent.getPackage());
    }

    @Test
    public void anUnknownAppShowsTheFallbackIcon() {
        Drawable icon = AppIconLoader.getPackageIcon("no.such.app");
        assertNotNull(icon);
        // The drawable was built from the big_file_folder resource.
        assertEquals(R.drawable.big_file_folder, shadowOf(icon).getCreatedFromResId());
    }
}
