/*
 * Exercises the deep clean page against files on Robolectric's external storage and the kept
 * result of scan 6. Each test opens the page through start and waits in scanned for the list
 * fragment tagged scannedF. It then drives the ExpandableListView's adapter directly: checks,
 * group headers, rows that open dialogs or detail pages, and the clean button. A VIP clean starts
 * a background service that the test has to build and run by hand before any file disappears,
 * while a non-VIP reaches the pay page instead. Because the scan and billing state are
 * process-wide, every opened page is destroyed and scan 6 is reset after each test.
 */
package com.zenretec.ui.dumpclean.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenretec.ui.dumpclean.main.SilverActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.FileDeleter;
import com.lorvono.FileSizeFormatter;
import com.lorvono.IgnoreStore;
import com.lorvono.DeepScan;
import com.lorvono.ScanManager;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.billing.BillingService;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.dumpclean.DeepCleanOverFragment;
import com.zenretec.ui.account.model.AccountTest;
import com.zenretec.ui.dumpclean.main.SilverActivityTest;
import com.zenretec.server.MediaProvider;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The deep clean screen on a storage tree: scan 6, its list and dialogs, the gated clean and its finish page. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {
    private File root;
    /**
     * Holds the controller of every page opened, so that tearDown can destroy them all.
     */
    private final List<ActivityController<DeepCleanActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Two residual folders of uninstalled packages, 1000 and 500 bytes, 1500 in total; the
        // sizes asserted below rest on these numbers.
        file("Android/data/com.gone.app/cache/c", 1000);
        file("Android/data/com.other.gone/x", 500);
    }

    @After
    public void tearDown() {
        // a page left open would keep watching scan 6 for the next test class
        opened.forEach(ActivityController::destroy);
        // Clearing drops the kept result, and registering again restores the real scan in case a
        // test swapped in an endless one. setPaid(false) undoes the purchase flag that one test
        // sets.
        ScanManager.clearCache(6);
        ScanManager.register(6, DeepScan::new);
        BillingService.setPaid(false);
    }

    /**
     * Writes size zero bytes at path under the storage root, creating parent folders first.
     */
    private void file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    private DeepCleanActivity start(Intent intent) {
        // The action is what makes the page start scan 6. Setting the class here lets callers pass
        // a bare intent that carries only extras.
        intent.setClass(AppContext.getContext(), DeepCleanActivity.class).setAction(DeepCleanActivity.ACTION_START_DEEP_CLEAN_SCAN);
        // setup runs create, start and resume, so the scan is already running when this returns.
        ActivityController<DeepCleanActivity> page = Robolectric.buildActivity(DeepCleanActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    private DeepCleanActivity scanned() throws Exception {
        DeepCleanActivity activity = start(new Intent());
        // waitFor, borrowed from the other test class, polls until the condition holds; scannedF
        // appears only once the scan has something to list.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);
        return activity;
    }

    private static DeepCleanExpandableListViewAdapter adapter(DeepCleanActivity activity) {
        View list = activity.getSupportFragmentManager().findFragmentByTag("scannedF").requireView();
        // The scannedF fragment's root view is the expandable list itself.
        return (DeepCleanExpandableListViewAdapter) ((ExpandableListView) list).getExpandableListAdapter();
    }

    /** The row of the entry named name in the first group, as the list draws it. */
    private static View row(DeepCleanExpandableListViewAdapter adapter, String name) {
        JunkGroup group = (JunkGroup) adapter.getGroup(0);
        for (int i = 0; i < group.getChildrenItems().size(); i++) {
            if (name.equals(group.getChildrenItems().get(i).name)) {
                // A null convert view and parent make the adapter inflate a fresh row bound to
                // that entry, so the test sees the row as it would be drawn.
                return adapter.getChildView(0, i, false, null, null);
            }
        }
        // Thrown when no entry has that name, which fails the test by naming the missing entry.
        throw new AssertionError(name);
    }

    private static DeepCleanOverFragment finishPage(DeepCleanActivity activity) {
        // Null until the page shows its finish fragment, which is why tests poll for it.
        return (DeepCleanOverFragment) activity.getSupportFragmentManager().findFragmentByTag("cleanedF");
    }

    @Test
    public void vipCleanDeletesTheSelectedFoldersAndShowsTheFinishPage() throws Exception {
        AccountTest.signIn(1);
        DeepCleanActivity activity = scanned();
        DeepCleanExpandableListViewAdapter adapter = adapter(activity);
        assertEquals("卸载残留", ((JunkGroup) adapter.getGroup(0)).getName());
        // Everything starts checked, so unchecking the 500-byte residual leaves only the 1000-byte
        // one selected.
        row(adapter, "com.other.gone").findViewById(R.id.junk_child_check).performClick();
        // The button's new label is applied on the main looper, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = activity.findViewById(R.id.btn_stop);
        assertEquals("一键清理 " + FileSizeFormatter.format(1000), button.getText().toString());

        button.performClick();
        // The clean is animated; three seconds is enough for it to reach the finish page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView desc = finishPage(activity).requireView().findViewById(R.id.tv_clean_desc);
        assertEquals("本次共清理 " + FileSizeFormatter.format(1000) + " 垃圾", desc.getText().toString());
        assertFalse("the kept scan is dropped, so the page scans anew", ScanManager.hasCache(6));
        // Robolectric records the started service without running it, so building it and calling
        // startCommand is what performs the deletion.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().startCommand(0, 1);
        waitFor(() -> !new File(root, "Android/data/com.gone.app").exists());
        // The unchecked folder is left in place.
        assertTrue(new File(root, "Android/data/com.other.gone/x").exists());
    }

    @Test
    public void nonVipCleanAllReachesThePayPageAndDeletesNothing() throws Exception {
        AccountTest.signIn(0);
        DeepCleanActivity activity = scanned();
        // Nothing is unchecked, so the click asks for a clean of all 1500 bytes.
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // There is no cleaning fragment, no service and the file is intact, which shows the gate
        // stopped before any work. The started activity, identified by class name, is the pay
        // page.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cleaningF"));
        assertEquals("com.zenretec.rn.RNActivity", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertTrue(new File(root, "Android/data/com.gone.app/cache/c").exists());
    }

    @Test
    public void stopButtonShowsWhatTheScanFoundOnAPageOpenedAgain() throws Exception {
        ScanManager.clearCache(6);
        // The endless scan is expected to report 700 bytes and never finish, so the page never
        // receives a result on its own.
        ScanManager.register(6, SilverActivityTest.EndlessScan::new);
        start(new Intent());
        waitFor(() -> ScanManager.getScanResult(6) != null && ScanManager.getScanResult(6).getSize() == 700);
        // opened again while the scan runs, the page still lists what the scan finds
        DeepCleanActivity activity = start(new Intent());
        // Stopping the scan is expected to list what it has found so far.
        activity.findViewById(R.id.btn_stop).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);
        assertEquals("com.found", row(adapter(activity), "com.found").<TextView>findViewById(R.id.junk_name).getText().toString());
    }

    @Test
    public void aScanThatFindsNothingShowsTheFinishPage() throws Exception {
        // With the whole Android folder gone the scan finds nothing, and the test passes once the
        // finish page appears.
        FileDeleter.delete(new File(root, "Android"));
        DeepCleanActivity activity = start(new Intent());
        waitFor(() -> finishPage(activity) != null);
    }

    @Test
    public void startCleanKeyCleansTheKeptResultAtOnce() throws Exception {
        AccountTest.signIn(1);
        scanned();
        // The extra makes the second page clean the result kept by the first page without any
        // click. The finish page reports the full 1500 bytes because nothing was unchecked.
        DeepCleanActivity second = start(new Intent().putExtra(DeepCleanActivity.EXTRA_SHOW_START_CLEAN, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1500, finishPage(second).requireArguments().getLong("bundle_key_delete_size"));
    }

    @Test
    public void groupCheckClearsItsRowsAndTheButton() throws Exception {
        DeepCleanActivity activity = scanned();
        DeepCleanExpandableListViewAdapter adapter = adapter(activity);
        // The header's check turns off every row of the group, since all of them start checked.
        adapter.getGroupView(0, true, null, null).findViewById(R.id.header_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(row(adapter, "com.gone.app").findViewById(R.id.junk_child_check).isSelected());
        assertEquals("一键清理 " + FileSizeFormatter.format(0), ((TextView) activity.findViewById(R.id.btn_stop)).getText().toString());
    }

    @Test
    public void residualDialogShowsItsSizeAndClears() throws Exception {
        DeepCleanExpandableListViewAdapter adapter = adapter(scanned());
        // The residual's dialog deletes directly, without the service, leaving the group at the
        // other residual's 500 bytes.
        row(adapter, "com.gone.app").findViewById(R.id.junk_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("大小：" + FileSizeFormatter.format(1000), ((TextView) dialog.findViewById(R.id.dialog_size)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(new File(root, "Android/data/com.gone.app").exists());
        assertEquals(500, ((JunkGroup) adapter.getGroup(0)).getSize());
    }

    @Test
    public void longPressPutsTheResidualOnTheIgnoreList() throws Exception {
        DeepCleanActivity activity = scanned();
        DeepCleanExpandableListViewAdapter adapter = adapter(activity);
        View row = row(adapter, "com.gone.app");
        // A long click needs the row to have a parent, hence the throwaway FrameLayout.
        new FrameLayout(activity).addView(row);
        row.findViewById(R.id.junk_layout).performLongClick();
        // Confirming puts the package name on the ignore list and removes the entry from the group
        // while its files stay on disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();

        assertEquals(500, ((JunkGroup) adapter.getGroup(0)).getSize());
        assertEquals("com.gone.app", new IgnoreStore(activity).loadIgnoreList().get(0).subPaths.get(0));
        assertTrue(new File(root, "Android/data/com.gone.app/cache/c").exists());
    }

    /** An installed app with 300 bytes in its cache folder, which the scan lists as the first group. */
    private void appCache() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.app";
        // Installing the package is what lets the scan count its cache folder as app cache rather
        // than as a residual.
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
        file("Android/data/com.example.app/cache/c.tmp", 300);
    }

    @Test
    public void cacheFolderDialogClearsItsPathsForAVip() throws Exception {
        appCache();
        AccountTest.signIn(1);
        DeepCleanExpandableListViewAdapter adapter = adapter(scanned());
        JunkGroup caches = (JunkGroup) adapter.getGroup(0);
        // The app's row is clicked first; the row at position 1 is then used as the cache folder
        // entry, and its dialog reports the 300 bytes.
        adapter.getChildView(0, 0, false, null, null).findViewById(R.id.junk_layout).performClick();
        adapter.getChildView(0, 1, false, null, null).findViewById(R.id.ll_three).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("大小：" + FileSizeFormatter.format(300), ((TextView) dialog.findViewById(R.id.dialog_size)).getText().toString());

        // Clearing removes the cache folder itself and brings the group's size to 0.
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(root, "Android/data/com.example.app/cache").exists());
        assertEquals(0, caches.getSize());
    }

    /** The last group is named name; its first row opens its one file in the detail page, and a VIP clean of it deletes path. */
    private void lastRowOpensItsFileAndAVipCleanDeletes(String name, String path) throws Exception {
        AccountTest.signIn(1);
        DeepCleanActivity activity = scanned();
        DeepCleanExpandableListViewAdapter adapter = adapter(activity);
        // The group under test is expected to be listed last.
        int last = adapter.getGroupCount() - 1;
        assertEquals(name, ((JunkGroup) adapter.getGroup(last)).getName());
        View row = adapter.getChildView(last, 0, false, null, null);
        row.findViewById(R.id.junk_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail page is built from the intent the row started; its first group is expected to
        // hold exactly one file.
        TencentDetailActivity page = Robolectric.buildActivity(TencentDetailActivity.class, intent).setup().get();
        assertEquals(1, ((ExpandableListView) page.findViewById(R.id.elv_content)).getExpandableListAdapter().getChildrenCount(0));

        // The row's check is toggled before the clean, and the files go only once the service is
        // run by hand.
        row.findViewById(R.id.junk_child_check).performClick();
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().startCommand(0, 1);
        waitFor(() -> !new File(root, path).exists());
    }

    @Test
    public void aWeChatRowOpensItsFilesAndAVipCleanDeletesThem() throws Exception {
        // A picture under a per-account image folder, which the scan is expected to list in the
        // last group.
        file("tencent/MicroMsg/0123abcd/image2/a.jpg", 400);
        lastRowOpensItsFileAndAVipCleanDeletes("微信垃圾", "tencent/MicroMsg/0123abcd/image2/a.jpg");
    }

    @Test
    public void aPictureRowOpensItsPicturesAndAVipCleanDeletesThem() throws Exception {
        // The picture scan needs mounted storage and a media provider registered under the media
        // authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A file in a hidden thumbnails folder; the clean is expected to delete the whole folder.
        file("DCIM/.thumbnails/t1", 600);
        lastRowOpensItsFileAndAVipCleanDeletes("垃圾图片", "DCIM/.thumbnails");
    }

    @Test
    public void apkDialogShowsItsPathAndAVipClearDeletesTheFile() throws Exception {
        file("Download/broken.apk", 50);
        File apk = new File(root, "Download/broken.apk");
        AccountTest.signIn(1);
        DeepCleanExpandableListViewAdapter adapter = adapter(scanned());
        int apks = 0;
        // The APK group has no fixed position, so the loop walks the groups until one starts with
        // a JunkChildApk. Running past the last group throws and fails the test.
        while (!(((JunkGroup) adapter.getGroup(apks)).getChildrenItems().get(0) instanceof JunkChildApk)) {
            apks++;
        }
        JunkGroup group = (JunkGroup) adapter.getGroup(apks);
        adapter.getChildView(apks, 0, false, null, null).findViewById(R.id.junk_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the file's full path.
        assertEquals(apk.getPath(), ((TextView) dialog.findViewById(R.id.tv_path)).getText().toString());

        dialog.findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        assertEquals(0, group.getSize());
    }

    @Test
    public void aRamRowClearedOnceThePaidPurchaseIsConfirmedLeavesTheList() throws Exception {
        AccountTest.signIn(0);
        BillingService.setPaid(true);
        DeepCleanExpandableListViewAdapter adapter = adapter(scanned());
        int groups = adapter.getGroupCount();
        // A fake running app is put straight into the adapter's groups as a new last group, since
        // the scan here does not produce one.
        InstalledAppAndRAM ram = new InstalledAppAndRAM();
        ram.app = new InstalledApp();
        ram.app.flag = 1;
        ram.name = ram.app.packageName = "com.running";
        JunkGroup memory = new JunkGroup();
        memory.getChildrenItems().add(ram);
        DeepCleanExpandableListViewAdapter.getGroups(adapter).add(memory);
        // The new group's index equals the group count taken before it was added.
        adapter.getChildView(groups, 0, false, null, null).findViewById(R.id.junk_layout).performClick();
        // Confirming the clear brings up the purchase dialog, whose button is reached below by
        // position inside its content.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // the purchase's dialog answers after the clear's dialog has refreshed the list
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        assertEquals("the emptied group is gone", groups, adapter.getGroupCount());
    }

    @Test
    public void longPressPutsAnAppsCachesOnTheIgnoreList() throws Exception {
        appCache();
        DeepCleanActivity activity = scanned();
        DeepCleanExpandableListViewAdapter adapter = adapter(activity);
        View row = adapter.getChildView(0, 0, false, null, null);
        new FrameLayout(activity).addView(row);
        row.findViewById(R.id.junk_layout).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The long-press dialog names the package.
        assertEquals("com.example.app", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();

        // Once the app is ignored its cache group is gone, so the residuals group is first again.
        assertEquals("卸载残留", ((JunkGroup) adapter.getGroup(0)).getName());
        assertEquals("com.example.app", new IgnoreStore(activity).loadIgnoreList().get(0).subPaths.get(0));
    }
}
