/*
 * Builds a scripted device from system properties and records what the app shows on it. All setup
 * happens before any activity exists, so each onCreate sees it: the media provider, an optional
 * storage tree, installed packages, intent extras, saved switches, local server addresses in
 * PreferenceStore and an optional posted notification. The first screen comes from -Dactivity,
 * from the launcher query, or from the notification that a -Dservice posts. A loop then builds
 * each screen, waits, and may press back, click or call. It shoots the screen and any showing
 * dialog, prints START, FINISHED, DIALOG and TOAST lines, and follows the activity the screen
 * started next.
 */
package com.zenretec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lorvono.ApiClient;
import com.lorvono.LogQueue;
import com.lorvono.PreferenceStore;
import com.lorvono.SpeedTestPresenter;
import com.zenretec.server.AddressServer;
import com.zenretec.server.LogServer;
import com.zenretec.server.SpeedTestServer;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.targetsdk.PermissionHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: Robolectric hosts the app, creates its Application from the manifest, starts
 * one activity and writes what it shows to target/start-N.png. Run it with
 * {@code mvn test -Dtest=Start [-Dactivity=CLASS] [-Daction=ACTION] [-Dextra.KEY=text] [-Dint.KEY=number]};
 * without -Dactivity it starts the manifest's launcher. Each activity that the screen starts in
 * turn is started and shot too. -Dstorage=DIR copies a folder's tree onto the shared storage first; -Dwait=MS lets
 * background work (a scan) run that long before the click and the shot. -Dagreed=true starts as if the privacy consent was given before, -Dgranted=true as if storage was granted; -Dclick=ID taps a view; -Dback=true presses back first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The device's media store, over the shared storage's pictures.
        Robolectric.setupContentProvider(com.zenretec.server.MediaProvider.class, "media");
        // Only with -Dstorage is the state set to mounted, and this happens before the copy so the
        // app sees readable shared storage; without the property the shared storage is left as
        // Robolectric has it.
        if (System.getProperty("storage") != null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The folder's whole tree lands on the shared storage root, so with -Dstorage=DIR a
            // file DIR/DCIM/a.jpg becomes DCIM/a.jpg there.
            copy(new File(System.getProperty("storage")), Environment.getExternalStorageDirectory());
            // The volume holding the tree: 64 GB, half of it free.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16_000_000, 8_000_000, 8_000_000);
        }
        // -Dinstall=PACKAGE[:PERMISSION,...];...: installed apps, granted those permissions (CAMERA: android.permission.CAMERA).
        for (String app : System.getProperty("install", "").split(";")) {
            // Empty entries are skipped, such as those from an unset property or a doubled
            // semicolon.
            if (!app.isEmpty()) {
                // parts[0] is the package name, and parts[1], if present, is the comma-separated
                // permission list; anything after a second colon is ignored.
                String[] parts = app.split(":");
                PackageInfo info = new PackageInfo();
                info.packageName = parts[0];
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = parts[0];
                if (parts.length > 1) {
                    // The regex inserts the android.permission. prefix at the start and after
                    // every comma, so CAMERA,RECORD_AUDIO becomes android.permission.CAMERA and
                    // android.permission.RECORD_AUDIO.
                    info.requestedPermissions = parts[1].replaceAll("(^|,)", "$1android.permission.").split(",");
                    // One flag per permission, each set to granted, keeps both arrays the same
                    // length and marks every listed permission as granted.
                    info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
                    Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
                }
                // Registers the package with Robolectric's package manager, so the app's queries
                // for installed apps find it.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        }
        // The action defaults to MAIN. This same intent collects the extras below and is the one
        // the first screen is started with.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        String activity = System.getProperty("activity");
        // With neither -Dactivity nor -Dservice, the package is queried with the intent's action
        // plus LAUNCHER and the first match is taken; the category then stays on the intent the
        // screen receives.
        if (activity == null && System.getProperty("service") == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zenretec");
            activity = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        }
        // Every system property is scanned by prefix, and the prefix is cut off: extra. adds a
        // string extra, int. adds an int extra and pref. saves a switch. For example,
        // -Dint.count=3 puts the int 3 under count, while a non-numeric int. value makes parseInt
        // throw and fails the run.
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = e.getKey().toString();
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), e.getValue().toString());
            } else if (key.startsWith("int.")) {
                intent.putExtra(key.substring(4), Integer.parseInt(e.getValue().toString()));
            } else if (key.startsWith("pref.")) {
                // -Dpref.KEY=true: a switch the app keeps (PreferenceStore) was set before.
                PreferenceStore.putBoolean(key.substring(5), Boolean.parseBoolean(e.getValue().toString()));
            }
        }
        // This is null only when -Dservice is to pick the first screen; a class that is not an
        // Activity makes asSubclass throw.
        Class<? extends Activity> type = activity == null ? null : Class.forName(activity).asSubclass(Activity.class);
        // The app's address server stand-in, which ApiClient reaches through its setting.
        PreferenceStore.putString(ApiClient.KEY_BASE_URL, AddressServer.start(0));
        // The speed-test server stand-in, which SpeedTestPresenter reaches through its setting.
        PreferenceStore.putString(SpeedTestPresenter.KEY_SERVER_URL, SpeedTestServer.start(0));
        // The log server stand-in, which LogQueue reaches through its setting.
        PreferenceStore.putString(LogQueue.KEY_BASE_URL, LogServer.start(0));
        // -Dagreed=true: the privacy consent was given on an earlier start.
        PreferenceStore.putBoolean(PermissionHelper.POLICY_DIALOG_SHOWN_KEY, Boolean.getBoolean("agreed"));
        // -Dgranted=true: the storage permission was granted on an earlier start.
        PreferenceStore.putBoolean("key_switch_storage_permission", Boolean.getBoolean("granted"));
        Context app = RuntimeEnvironment.getApplication();
        // The listener is set up and given its notification before any screen starts, so the first
        // screen already finds it.
        if (System.getProperty("notify") != null) {
            // -Dnotify=TITLE: the notification listener has access, and another app posts a notification with this title.
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(app, NotificationCleanService.class).flattenToString());
            // The notification is placed in the listener's active list through its shadow and then
            // handed to onNotificationPosted directly, so the service's posted handler runs with
            // exactly that entry.
            NotificationCleanService listener = Robolectric.setupService(NotificationCleanService.class);
            shadowOf(listener).addActiveNotification("com.example.chat", 1, new Notification.Builder(app, "chat")
                    .setContentTitle(System.getProperty("notify")).setContentText("com.example.chat").build());
            listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        }
        String service = System.getProperty("service");
        if (service != null) {
            // -Dservice=CLASS: starts the service with the action and extras; the first screen is the one its last notification opens.
            intent.setClassName("com.zenretec", service);
            // The service is created and given one start command (flags 0, start id 1) with the
            // intent, which by now carries the action, the extras and the service's class name.
            Robolectric.buildService(Class.forName(service).asSubclass(Service.class), intent).create().startCommand(0, 1);
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // Takes the newest of all notifications posted so far; if none was posted, get(-1)
            // throws.
            Notification last = posted.get(posted.size() - 1);
            System.out.println("NOTIFICATION " + last.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + last.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Sending the content intent starts its activity. That recorded start then replaces
            // both intent and type, so it overrides -Dactivity.
            last.contentIntent.send();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        // At most five screens are followed, and N is the number in each file name. The loop ends
        // early once a screen starts nothing that the next step can resolve.
        for (int n = 1; type != null && n <= 5; n++) {
            intent.setClassName("com.zenretec", type.getName());
            // The window gets its focus, as on a device.
            Activity a = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
            // With -Dwait=MS, real time and looper time advance together in 50 ms steps: the sleep
            // lets background threads run, and idleFor runs the main-thread work they post. For
            // example, -Dwait=200 gives about four rounds, and the default of 0 skips the loop.
            for (long end = System.currentTimeMillis() + Long.getLong("wait", 0); System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // Back is pressed only on the first screen, after pending main-thread work has run.
            // The screen is still shot afterwards, so one that finishes on back gets a FINISHED
            // line below.
            if (n == 1 && Boolean.getBoolean("back")) {
                // -Dback=true: presses back on the first screen (before any click).
                shadowOf(Looper.getMainLooper()).idle();
                a.onBackPressed();
            }
            String click = System.getProperty("click");
            // -DclickAt defaults to 1, so without it the click lands on the first screen only.
            if (n == Integer.getInteger("clickAt", 1) && click != null) {
                // -Dclick=ID: taps the view with that id (on the first screen, or the -DclickAt=N-th, or its dialog), then gives background work 5 s.
                shadowOf(Looper.getMainLooper()).idle();
                // The id name is resolved in the app's resources, so -Dclick=btn_ok means
                // R.id.btn_ok. The view is looked for among the activity's views first, and in the
                // latest dialog's views only if the activity has none with that id.
                int id = a.getResources().getIdentifier(click, "id", "com.zenretec");
                View v = a.findViewById(id);
                (v != null ? v : ShadowDialog.getLatestDialog().findViewById(id)).performClick();
                for (int i = 0; i < 50; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            String call = System.getProperty("call");
            // This runs only on the first screen, after any back press and click.
            if (n == 1 && call != null) {
                // -Dcall=CLASS.METHOD: runs a static entry point (such as a tool's launch()) from this screen.
                int dot = call.lastIndexOf('.');
                // The name is split at its last dot, so a.b.Tool.launch calls the public
                // no-argument method launch() of a.b.Tool; invoke(null) needs that method to be
                // static.
                Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1)).invoke(null);
            }
            // One more second of looper time lets delayed main-thread work finish before the shot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("START " + type.getName() + " -> target/start-" + n + ".png");
            // A finishing screen is still shot, so its file shows its last state.
            if (a.isFinishing()) {
                System.out.println("FINISHED " + type.getName());
            }
            shoot(a.getWindow().getDecorView(), "target/start-" + n + ".png");
            // This is the newest dialog created anywhere in the run. It is shot only while still
            // showing, into a second file beside the screen's.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("DIALOG " + dialog.getClass().getName() + " -> target/start-" + n + "-dialog.png");
                shoot(dialog.getWindow().getDecorView(), "target/start-" + n + "-dialog.png");
            }
            // Reads the newest toast shown anywhere in the run so far, not one tied to this
            // screen.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            }
            // Follows the next activity this screen started, whose intent also carries that
            // screen's extras. No start, or an implicit intent without a component such as a dial
            // intent, ends the loop.
            intent = shadowOf(a).getNextStartedActivity();
            type = intent == null || intent.getComponent() == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    /**
     * Recursively mirrors from onto to: directories are created along with their parents, and
     * files overwrite existing ones while keeping their timestamps and other attributes.
     */
    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    /**
     * Draws the view tree into an ARGB bitmap of the view's laid-out size and writes it as a PNG.
     * A size of 0 is raised to 1 because createBitmap rejects zero, so a view that was never laid
     * out gives a 1x1 image.
     */
    private static void shoot(View root, String path) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
