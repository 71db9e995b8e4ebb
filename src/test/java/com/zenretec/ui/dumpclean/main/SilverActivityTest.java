/*
 * Runs SilverActivity, the junk clean screen, against files written under Robolectric's external
 * storage directory. setUp writes 3500 bytes in two Android/data folders. tearDown clears scan id
 * 4 and registers JunkScan again, so a test that swaps in EndlessScan does not leak it into the
 * next one. Activities start with "from" 4, the same id the ScanManager calls use, and the
 * fragment tag found ("scanning", "scannedF", "cleaningF", "cleanedF") tells which page is
 * showing. waitFor polls with real sleeps and idles the main looper each round, so work on other
 * threads can finish and post back. login fakes the account through SharedPrefs, with isvip
 * deciding whether a clean runs or the pay page opens.
 */
package com.zenretec.ui.dumpclean.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.CleanCacheStore;
import com.lorvono.CleanResultEvent;
import com.lorvono.FileSizeFormatter;
import com.lorvono.JunkCleanAdapter;
import com.lorvono.JunkScan;
import com.lorvono.JunkScanResult;
import com.lorvono.PrefUtil;
import com.lorvono.PreferenceStore;
import com.lorvono.ScanCollector;
import com.lorvono.ScanManager;
import com.lorvono.SharedPrefs;
import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.FileDetailsActivityPaths;
import com.zenretec.ui.dumpclean.GCCleanOverFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The junk clean screen on a storage tree: scan, list, gated clean, result, reuse window, detain dialog. */
@RunWith(RobolectricTestRunner.class)
public class SilverActivityTest {
    /**
     * Robolectric's external storage directory; every folder the scan finds is created under it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // com.gone.app gets 2000 + 1000 = 3000 bytes and com.other.gone gets 500, for 3500 in
        // total. The residual group sizes asserted later are derived from these three sizes.
        file("Android/data/com.gone.app/files/f", 2000);
        file("Android/data/com.gone.app/cache/c", 1000);
        file("Android/data/com.other.gone/x", 500);
        // A static flag that a clean sets, reset here so one test's clean does not carry over into
        // the next.
        TopCleanFragment.cleanStarted = false;
    }

    @After
    public void tearDown() {
        // Drops any kept result for scan id 4 and puts JunkScan back in place of EndlessScan.
        ScanManager.clearCache(4);
        ScanManager.register(4, JunkScan::new);
    }

    private void file(String path, int size) throws Exception {
        File f = new File(root, path);
        // Creates the whole nested Android/data path, since none of it exists on a fresh storage
        // root.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    private static void login(int vip) {
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        // isvip 1 lets a clean go ahead; 0 sends the user to the pay page instead.
        SharedPrefs.putInt("account", "isvip", vip);
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so
        // callbacks posted from other threads get run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    private static SilverActivity start(Intent intent) {
        // "from" 4 makes the activity use scan id 4, the id tearDown and the EndlessScan tests
        // register and clear.
        intent.setClass(AppContext.getContext(), SilverActivity.class).putExtra("from", 4);
        return Robolectric.buildActivity(SilverActivity.class, intent).setup().get();
    }

    private static SilverActivity scanned() throws Exception {
        SilverActivity activity = start(new Intent());
        // The "scannedF" fragment is added only when the scan has ended and the list is ready.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);
        return activity;
    }

    private static JunkCleanAdapter adapter(SilverActivity activity) {
        // The list lives in the scannedF fragment's own view, not in the activity layout, so it is
        // looked up through that fragment.
        View list = activity.getSupportFragmentManager().findFragmentByTag("scannedF").requireView().findViewById(R.id.elv_junk);
        return (JunkCleanAdapter) ((ExpandableListView) list).getExpandableListAdapter();
    }

    /** The residual row of the folder (by name) in the list, as the list draws it. */
    private static View residualRow(JunkCleanAdapter adapter, String name) {
        // Only group 0 is searched, because every test here has just the one residual group.
        JunkGroup group = (JunkGroup) adapter.getGroup(0);
        for (int i = 0; i < group.getChildrenItems().size(); i++) {
            if (name.equals(group.getChildrenItems().get(i).name)) {
                // A null convertView and parent make the adapter build a fresh row with its own
                // click listeners, as the list would draw it.
                return adapter.getChildView(0, i, false, null, null);
            }
        }
        // Carries the missing folder name as the failure message.
        throw new AssertionError(name);
    }

    @Test
    public void vipCleanDeletesTheSelectedFoldersAndShowsTheCleanedSize() throws Exception {
        login(1);
        SilverActivity activity = scanned();
        JunkCleanAdapter adapter = adapter(activity);
        assertEquals(1, adapter.getGroupCount());
        assertEquals("卸载残留", ((JunkGroup) adapter.getGroup(0)).getName());
        // 3500 is all three files, so every residual starts selected.
        assertEquals(3500, ((JunkGroup) adapter.getGroup(0)).getSize());

        // Unchecking com.other.gone takes its 500 bytes off the selection: 3500 - 500 = 3000 is
        // shown on the button.
        residualRow(adapter, "com.other.gone").findViewById(R.id.junk_child_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = activity.findViewById(R.id.btn_stop);
        assertEquals("一键清理 " + FileSizeFormatter.format(3000), button.getText().toString());
        button.performClick();
        // Advancing the clock three seconds lets the delayed steps run through the cleaning page
        // to the result page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        GCCleanOverFragment over = (GCCleanOverFragment) activity.getSupportFragmentManager().findFragmentByTag("cleanedF");
        TextView desc = over.requireView().findViewById(R.id.tv_clean_desc);
        assertEquals("本次共清理 " + FileSizeFormatter.format(3000) + " 垃圾", desc.getText().toString());
        // The deletion itself happens in BackgroundDoSomethingService. Robolectric only records a
        // started service, so the test builds the service from the recorded intent and runs
        // startCommand itself.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(BackgroundDoSomethingService.class, service).create().startCommand(0, 1);
        // The whole com.gone.app folder goes, while the unchecked com.other.gone stays.
        waitFor(() -> !new File(root, "Android/data/com.gone.app").exists());
        assertTrue(new File(root, "Android/data/com.other.gone/x").exists());
    }

    @Test
    public void nonVipCleanAllReachesThePayPageAndDeletesNothing() throws Exception {
        login(0);
        SilverActivity activity = scanned();
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A non-VIP never reaches the cleaning page. The RN activity is opened instead, and no
        // service is started.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cleaningF"));
        assertEquals("com.zenretec.rn.RNActivity", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        assertTrue(new File(root, "Android/data/com.gone.app/files/f").exists());
    }

    @Test
    public void clearingOneResidualFromItsDialogLowersItsGroup() throws Exception {
        JunkCleanAdapter adapter = adapter(scanned());
        // Tapping the row opens its dialog, and tv_dialog_right confirms clearing that one
        // residual.
        residualRow(adapter, "com.gone.app").findViewById(R.id.junk_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // 3500 - 3000 = 500 is left, the com.other.gone folder alone. The folder's removal is
        // checked without waiting, so this clear has finished by the time the click returns.
        assertEquals(500, ((JunkGroup) adapter.getGroup(0)).getSize());
        assertFalse(new File(root, "Android/data/com.gone.app").exists());
        assertTrue(new File(root, "Android/data/com.other.gone/x").exists());
    }

    @Test
    public void residualDialogListsItsFolders() throws Exception {
        SilverActivity activity = scanned();
        residualRow(adapter(activity), "com.gone.app").findViewById(R.id.junk_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's checkbox starts FileDetailsActivityPaths, which the test builds from the
        // recorded intent.
        dialog.findViewById(R.id.dialogcheckbox).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        FileDetailsActivityPaths paths = Robolectric.buildActivity(FileDetailsActivityPaths.class, intent).setup().get();
        android.widget.ListView list = paths.findViewById(R.id.lv_file);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The path is shown relative to the storage root, with a leading slash.
        assertEquals("/Android/data/com.gone.app", ((TextView) row.findViewById(R.id.tv_path)).getText().toString());
    }

    @Test
    public void backAfterTheScanOffersToCleanFirst() throws Exception {
        // The detain threshold is set to 0 MB before the scan, so this small scan still gets the
        // dialog on back.
        PreferenceStore.putInt("key_detain_threshold_mb", 0);
        SilverActivity activity = scanned();
        activity.onBackPressed();
        // Back does not finish the activity while the dialog shows; only tv_detain_exit does.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_detain_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startCleanKeyCleansTheKeptResultAtOnce() throws Exception {
        login(1);
        // The first activity's scan leaves its result kept under id 4 for the second activity to
        // use.
        scanned();
        // With key_show_start_clean the kept result is cleaned at once, with no new scan and no
        // list. 3500 means everything kept was selected.
        SilverActivity second = start(new Intent().putExtra("key_show_start_clean", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("cleanedF"));
        assertEquals(3500, CleanCacheStore.getInstance(second).getCleanResult().size);
    }

    /** A junk scan that finds one residual and runs until it is stopped, so the scanning page stays. */
    public static class EndlessScan extends ScanCollector<JunkScanResult> {
        /**
         * onStart blocks on this latch until onStop releases it, so the scan keeps running until
         * the activity stops it.
         */
        final CountDownLatch stop = new CountDownLatch(1);
        final JunkScanResult result = new JunkScanResult(new com.lorvono.ApkScanResult());

        @Override
        protected void onStart() {
            // One selected residual of 700 bytes is put under key 0 before blocking, so the result
            // already reports 700 while the scan is still running.
            JunkChildResidual found = new JunkChildResidual();
            found.packageName = found.name = "com.found";
            found.size = 700;
            found.setSelect(1);
            result.put(0, List.of(found));
            try {
                // Blocks the thread that runs onStart until onStop counts down.
                stop.await();
            } catch (InterruptedException e) {
                // Turns an interruption into an unchecked exception, since onStart declares none.
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void onStop() {
            stop.countDown();
        }

        @Override
        protected void onFinish() {
            result.syncDataWhenTaskCompleted(10000);
        }

        @Override
        public JunkScanResult getResult() {
            return result;
        }
    }

    @Test
    public void stopButtonShowsWhatTheScanFound() throws Exception {
        ScanManager.clearCache(4);
        // tearDown puts JunkScan back after this swap.
        ScanManager.register(4, EndlessScan::new);
        SilverActivity activity = start(new Intent());
        // Waits until the running scan's partial result shows the 700 bytes, before the stop
        // button is pressed.
        waitFor(() -> ScanManager.getScanResult(4) != null && ScanManager.getScanResult(4).getSize() == 700);
        // Stopping the scan releases the latch, and the list page then shows what was found so
        // far.
        activity.findViewById(R.id.btn_stop).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);
        assertEquals(700, ((JunkGroup) adapter(activity).getGroup(0)).getSize());
        assertEquals("一键清理 " + FileSizeFormatter.format(700), ((TextView) activity.findViewById(R.id.btn_stop)).getText().toString());
    }

    @Test
    public void headerTiersOnlyGrow() {
        ScanManager.clearCache(4);
        // EndlessScan never ends by itself, so no finished scan changes the header while
        // updateData is called by hand.
        ScanManager.register(4, EndlessScan::new);
        SilverActivity activity = start(new Intent());
        // 20L << 20 is 20 MiB and gives the light tier; 100 MiB moves to medium. Dropping back to
        // 20 MiB keeps medium, and 400 MiB reaches heavy.
        activity.updateData(20L << 20);
        assertSame(activity.lightTransition, activity.currentTransition);
        activity.updateData(100L << 20);
        assertSame(activity.mediumTransition, activity.currentTransition);
        activity.updateData(20L << 20);
        assertSame(activity.mediumTransition, activity.currentTransition);
        activity.updateData(400L << 20);
        assertSame(activity.heavyTransition, activity.currentTransition);
    }

    @Test
    public void aCleanAtMostThreeMinutesOldIsShownAgainElseItScansAnew() {
        ScanManager.clearCache(4);
        ScanManager.register(4, EndlessScan::new);
        // A kept clean result and a saved cleaned size of 10 make a fresh start show the result
        // page again, not a new scan.
        CleanCacheStore.getInstance(AppContext.getContext()).setCleanResult(new CleanResultEvent(new ArrayList<>(), 10));
        PrefUtil.saveCleanedSize(AppContext.getContext(), 10);
        SilverActivity fresh = start(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(fresh.getSupportFragmentManager().findFragmentByTag("cleanedF"));

        CleanCacheStore.getInstance(AppContext.getContext()).setCleanResult(new CleanResultEvent(new ArrayList<>(), 10));
        // 181_000 ms is 3 minutes and 1 second ago, just past the 180 s window, so the kept result
        // is ignored.
        PreferenceStore.putLong("key_last_clean_time", System.currentTimeMillis() - 181_000);
        SilverActivity stale = start(new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(stale.getSupportFragmentManager().findFragmentByTag("cleanedF"));
        assertNotNull(stale.getSupportFragmentManager().findFragmentByTag("scanning"));
        // The new scan is EndlessScan, so it is still running when checked.
        assertTrue(ScanManager.isScanning(4));
    }
}
