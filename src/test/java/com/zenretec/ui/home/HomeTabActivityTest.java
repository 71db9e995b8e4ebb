/*
 * Launches the home screen from the launcher intent on a storage tree that holds one 4000-byte
 * cache file, then walks its tabs, consent dialog, clean and space tabs, retention dialog and
 * feature router. setUp also fixes the StatFs figures for the storage root, marks the app
 * uninitialised and resets ClickUtils' static lastClick through reflection; tearDown clears scan
 * caches 4 and 12 and marks the app uninitialised again. agreed() and login() write the
 * preferences for consent, storage access and VIP state. next() finds a started activity whether
 * the page or the application started it.
 */
package com.zenretec.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.AppContext;
import com.lorvono.ClickUtils;
import com.lorvono.CompressEvent;
import com.lorvono.FeatureRouter;
import com.lorvono.HomeDetainManager;
import com.lorvono.PictureCleanManager;
import com.lorvono.PictureScan;
import com.lorvono.PictureScanTest;
import com.lorvono.PreferenceStore;
import com.lorvono.ScanManager;
import com.lorvono.PicCategory;
import com.lorvono.SharedPrefs;
import com.zenretec.R;
import com.zenretec.server.MediaProvider;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.emptydirclean.EmptyDirScanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceDetailActivity;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragmentNewLayer;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.widget.HomeBottomView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen from the launcher on a storage tree: tabs, consent, clean tab, space tab, retention dialog, router. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

    @Before
    public void setUp() throws Exception {
        // 4000 bytes of cache under Android/data give the main scan something to find, which the
        // suspend bar later shows as 3.9.
        File f = new File(Environment.getExternalStorageDirectory(), "Android/data/com.gone.app/cache/c");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4000]);
        }
        // The root reports 1000 blocks with 400 free and 400 available, so the storage figures on
        // the home are fixed.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        // AppContext.initialized is static and outlives a test, so it is forced false before each
        // one; the consent test depends on starting uninitialised.
        initialise(false);
        Field lastClick = ClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        // lastClick is static as well. Setting it to -1000 keeps a tap time left by an earlier
        // test from carrying over.
        lastClick.set(null, -1000L);
    }

    @After
    public void tearDown() throws Exception {
        ScanManager.clearCache(4);
        ScanManager.clearCache(12);
        initialise(false);
    }

    private static void initialise(boolean done) throws Exception {
        Field initialized = AppContext.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, done);
    }

    private static void agreed(boolean storage) {
        // Marks the privacy dialog as already shown, so launches skip consent, and sets the
        // storage-permission switch as asked.
        PreferenceStore.putBoolean(PermissionHelper.POLICY_DIALOG_SHOWN_KEY, true);
        PreferenceStore.putBoolean("key_switch_storage_permission", storage);
    }

    private static void login(int vip) {
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", vip);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 500 rounds of a 20 ms sleep and a main looper drain, about ten seconds, give the
        // main scan time to finish.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static HomeTabActivity launch() {
        // Uses the launcher intent for the app's own package, so the page starts as it would from
        // the device's home screen.
        Intent intent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.zenretec");
        return Robolectric.buildActivity(HomeTabActivity.class, intent).setup().get();
    }

    private static Intent next(HomeTabActivity activity) {
        // Idling first lets starts that were posted to the looper happen before the check. Some
        // screens are started from the application context, hence the fallback, and the result is
        // null when neither started anything.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static Fragment currentTab(HomeTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The visible tab is the fragment whose user visible hint is set; the method returns
            // null if none has it.
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theLauncherOpensTheCleanTabAndTheBottomBarSwitchesToTheSpaceTab() {
        agreed(false);
        HomeTabActivity activity = launch();
        assertTrue(currentTab(activity) instanceof CleanFragment);

        ((HomeBottomView) activity.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        // Child 1 of the bottom bar is the space tab, and the idle lets the fragment switch
        // complete.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentTab(activity) instanceof PhoneSpaceFragmentNewLayer);
    }

    @Test
    public void theFirstRunAsksForConsentAndInitialisesOnlyOnceItIsGiven() {
        HomeTabActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idle();
        // Without agreed() the policy flag is unset, so the privacy dialog is shown and the app
        // stays uninitialised.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CleanPrivacyDialog"));
        assertFalse(AppContext.isInitialized());

        agreed(false);
        // Once consent is stored, a fresh launch initialises the app.
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContext.isInitialized());
    }

    @Test
    public void backShowsTheRetentionDialogOnceADayThenTwoPressesExit() {
        agreed(false);
        HomeTabActivity activity = launch();
        // The first back press shows the retention dialog, titled with the junk clean feature, and
        // its exit button finishes the home.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rubbish_clean_title), ((TextView) dialog.findViewById(R.id.tv_detain_title)).getText().toString());
        dialog.findViewById(R.id.tv_detain_exit).performClick();
        assertTrue(activity.isFinishing());

        HomeTabActivity again = launch();
        // The dialog has already been shown, so back now only shows the press-again toast, and a
        // second press exits.
        again.onBackPressed();
        assertEquals(activity.getString(R.string.press_oncemore_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theRetentionDialogTurnsToTheNextFeatureAndItsActionOpensIt() {
        agreed(false);
        HomeTabActivity activity = launch();
        // With the show-times limit at 0 the dialog appears twice here. The second one has turned
        // to the next feature, memory speed-up, and its clean button opens SpeedupActivity.
        PreferenceStore.putInt("key_dialog_show_times_limit", 0);
        HomeDetainManager.tryShowDetainDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_detain_exit).performClick();
        activity = launch();
        HomeDetainManager.tryShowDetainDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.memory_speed_up), ((TextView) dialog.findViewById(R.id.tv_detain_title)).getText().toString());
        dialog.findViewById(R.id.tv_detain_clean).performClick();
        assertEquals("com.zenretec.ui.home.speed.SpeedupActivity", next(activity).getComponent().getClassName());
    }

    @Test
    public void theMainScanFillsTheBarAndAVipsCleanButtonOpensTheJunkClean() throws Exception {
        agreed(true);
        login(1);
        HomeTabActivity activity = launch();
        // With storage access on, the home starts scan 4 itself, and the bar is read only after
        // that scan finishes.
        waitFor(() -> ScanManager.isScanFinished(4));
        shadowOf(Looper.getMainLooper()).idle();
        View bar = activity.findViewById(R.id.rl_suspend_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 4000 bytes / 1024 = 3.906, shown as 3.9.
        assertEquals("3.9", ((TextView) activity.findViewById(R.id.tv_suspend_size)).getText().toString());

        activity.findViewById(R.id.tv_suspend_clean).performClick();
        Intent intent = next(activity);
        assertEquals(SilverActivity.class.getName(), intent.getComponent().getClassName());
        // The VIP path opens SilverActivity set to start cleaning at once, with from set to 4.
        assertTrue(intent.getBooleanExtra("key_show_start_clean", false));
        assertEquals(4, intent.getIntExtra("from", 0));
    }

    @Test
    public void aNonVipsCleanButtonReachesThePayPageOnly() throws Exception {
        agreed(true);
        login(0);
        HomeTabActivity activity = launch();
        waitFor(() -> ScanManager.isScanFinished(4));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_suspend_clean).performClick();
        // A non-VIP tap starts the pay page and nothing else.
        assertEquals("com.zenretec.rn.RNActivity", next(activity).getComponent().getClassName());
    }

    @Test
    public void aGridCellAndAFeatureRowOpenTheirScreens() {
        agreed(false);
        HomeTabActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.gri_function_container);
        // A measure and layout at 1000x1000 gives the grid child views to click. Cell 1 opens
        // DeepCleanActivity with the deep clean scan action.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(1).performClick();
        Intent intent = next(activity);
        assertEquals(DeepCleanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("action_start_deep_clean_scan", intent.getAction());

        // A second of looper time passes before the tap on the empty-folder row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_privacy).findViewById(R.id.item_empty_dir).performClick();
        assertEquals(EmptyDirScanActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void theSpaceTabShowsTheStorageListsTheAppsOnceGrantedAndGatesTheCategories() throws Exception {
        agreed(false);
        // Extra notification 12 makes the home open on the space tab. Window focus and two seconds
        // of looper time let the tab fill its disk figures.
        Intent intent = AppContext.getContext().getPackageManager().getLaunchIntentForPackage("com.zenretec").putExtra("notification", 12);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        HomeTabActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(currentTab(activity) instanceof PhoneSpaceFragmentNewLayer);
        assertTrue(((TextView) activity.findViewById(R.id.tv_disk_use)).getText().length() > 0);
        // The permission panel is shown while the storage switch is off.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_permission).getVisibility());

        PreferenceStore.putBoolean("key_switch_storage_permission", true);
        // Pausing and resuming makes the tab read the switch again, so the app list appears and
        // the panel hides.
        controller.pause().resume();
        waitFor(() -> activity.findViewById(R.id.rv_app_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_permission).getVisibility());

        login(1);
        // Earlier starts are cleared so that next() returns the one made by the picture category
        // tap.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ll_pic).performClick();
        Intent detail = next(activity);
        assertEquals(PhoneSpaceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // As a VIP, the picture row opens the detail page with type 1 rather than the pay page.
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    @Test
    public void aNonVipMeetsThePayPageOnceAfterLaunchNamingTheHome() {
        agreed(false);
        // With no launcher intent and no login, the first focused home starts the pay page and
        // names HomeTabActivity as pageFrom.
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pay = next(controller.get());
        assertEquals("com.zenretec.rn.RNActivity", pay.getComponent().getClassName());
        assertEquals("HomeTabActivity", pay.getStringExtra("pageFrom"));

        ActivityController<HomeTabActivity> again = Robolectric.buildActivity(HomeTabActivity.class).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second home in the same run starts nothing, so the pay page is offered only once.
        assertNull(next(again.get()));
    }

    @Test
    public void theRouterOpensAFeatureByIdAndNothingForOneTheAppLacks() {
        agreed(false);
        HomeTabActivity activity = launch();
        // Starts made during launch are cleared, so only the router's starts are seen.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        FeatureRouter.getInstance().routeTo(activity, 13);
        // Id 13 starts nothing, while id 12 opens PatchCleanActivity.
        assertNull(next(activity));
        FeatureRouter.getInstance().routeTo(activity, 12);
        assertEquals(PatchCleanActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCompressionTakesItsPicturesOutOfTheCompressCategory() throws Exception {
        // Native graphics, mounted storage and the media provider registered under the "media"
        // authority back the picture scan that PictureScanTest runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File big = PictureScanTest.picture("DCIM/Camera/big.jpg", true, 400);
        PictureScanTest.scan();
        agreed(false);
        launch();
        PicCategory category = PictureCleanManager.getInstance().getCategory(PictureScan.COMPRESS);
        long before = category.getTotalSize();
        // The 400-sized picture is the only item in the compress category's first group.
        assertEquals(List.of(big.getPath()), List.of(category.getGroups().get(0).getItems().get(0).path));
        CompressEvent event = new CompressEvent(3);
        event.paths = List.of(big.getPath());
        event.size = 1000;
        // The home receives the posted event and removes its paths from the category. The total
        // falls by event.size, exactly 1000 here, whatever the file's real size.
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(category.getGroups().get(0).getItems().isEmpty());
        assertEquals(before - 1000, category.getTotalSize());
        // The picture scan's cache is cleared here because tearDown clears only 4 and 12.
        ScanManager.clearCache(PictureCleanManager.SCAN_ID);
    }

    @Test
    public void closingTheHomeLetsTheWechatScanRunAgain() {
        agreed(false);
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        // The flag is cleared by hand after setup, and destroying the home must set the static
        // flag back to true.
        CleanFragment.NEED_WECHAT_SCAN = false;
        controller.pause().stop().destroy();
        assertTrue(CleanFragment.NEED_WECHAT_SCAN);
    }
}
