/*
 * Runs the permission scan end to end under Robolectric. Fake packages go into the shadow package
 * manager, and a signed-in VIP is written straight into shared preferences. The scan activity then
 * runs until it finishes itself, and the clean activity it starts is checked for one group per
 * granted permission. A group's row opens a page listing that group's apps, and the completion
 * button brings up the finish fragment. tearDown drops scan 10's kept result so a later test scans
 * again.
 */
package com.zenretec.ui.apppermissionclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.AppContext;
import com.lorvono.ScanManager;
import com.lorvono.SharedPrefs;
import com.zenretec.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The permission scan groups the installed apps by the permissions granted to them; a group's page lists its apps. */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionScanActivityTest {

    @After
    public void tearDown() {
        // Scan 10 is the scan behind this page, and its kept result would otherwise carry into
        // later tests.
        ScanManager.clearCache(10);
    }

    /**
     * permissions and flags are parallel arrays, so a permission counts as granted only when the
     * flag at the same index carries REQUESTED_PERMISSION_GRANTED.
     */
    private static void install(String packageName, String label, String[] permissions, int[] flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = flags;
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
    }

    private static TextView text(RecyclerView list, int position, int id) {
        // Creates and binds a fresh holder for the position instead of reading a laid-out child,
        // so it works even when the list was never measured. The raw cast is what allows
        // onBindViewHolder on the wildcard adapter.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, position);
        return holder.itemView.findViewById(id);
    }

    @Test
    public void groupsHoldTheAppsGrantedTheirPermissions() throws Exception {
        int granted = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        // One app with both camera and location granted; it is expected to be the only member of
        // both groups.
        install("com.cam.loc", "CamLoc", new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{granted, granted});
        // Requested but with flag 0, so not granted: this app must not show up in any group.
        install("com.asks.mic", "AsksMic", new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // With null permission arrays, the scan has to skip this app without failing.
        install("com.clean.app", "Clean", null, null);
        // Writes the account preferences directly as a VIP with pass id 7, so no sign-in flow is
        // needed.
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", 1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent from the host, so the scan activity is built from that
        // captured intent.
        AppPermissionScanActivity.start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        AppPermissionScanActivity scan = Robolectric.buildActivity(AppPermissionScanActivity.class, started).setup().get();
        // Polls up to 100 times. Each pass sleeps 20 ms for the background scan thread and then
        // advances the main looper by 100 ms, stopping once the scan page finishes itself.
        for (int i = 0; i < 100 && !scan.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppPermissionCleanActivity clean = Robolectric.buildActivity(AppPermissionCleanActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        // Two groups, camera and location, both from CamLoc; the microphone request has flag 0 and
        // adds nothing.
        assertEquals("2", ((TextView) clean.findViewById(R.id.tv_num)).getText().toString());
        RecyclerView groups = clean.findViewById(R.id.rv_content);
        // The exact titles the page shows are compared, with location expected at position 0 and
        // camera at position 1.
        assertEquals("位置信息", text(groups, 0, R.id.tv_title).getText().toString());
        assertEquals("相机", text(groups, 1, R.id.tv_title).getText().toString());

        ((android.view.View) text(groups, 1, R.id.tv_title).getParent()).performClick();
        // The click listener sits on the title's parent row, which is why the click above targets
        // that parent. The group page is built from the intent that click started.
        AppPermissionGroupActivity group = Robolectric.buildActivity(AppPermissionGroupActivity.class,
                shadowOf(clean).getNextStartedActivity()).setup().get();
        assertEquals("1 个应用已开启", ((TextView) group.findViewById(R.id.tv_app_num)).getText().toString());
        RecyclerView apps = group.findViewById(R.id.rv_content);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals("CamLoc", text(apps, 0, R.id.tv_title).getText().toString());

        // The finish fragment appears only after a delay, hence the one-second idle before looking
        // it up by tag.
        clean.findViewById(R.id.fl_completed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView desc = clean.getSupportFragmentManager().findFragmentByTag("AppPermissionCleanOverFragment")
                .requireView().findViewById(R.id.tv_clean_desc);
        assertEquals("您已完成本次检测", desc.getText().toString());
    }
}
