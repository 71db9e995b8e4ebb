/*
 * Exercises the detail page for the chat picture entry of the WeChat scan, with two 100-byte
 * pictures a and b. setUp clears FileProvider's cache, creates the files, and runs scan 1 to
 * completion before it builds the page, so the expandable list has one group with two children.
 * tapChild and tapGroup tick checkboxes in freshly made adapter views, and confirm presses an
 * action button and then the right button of the dialog it raises. Delete, recycle and export are
 * checked for a VIP, while a non-VIP must reach the pay page with both files intact.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lorvono.TencentScanTest.file;
import static com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorvono.ItemCache;
import com.lorvono.ScanItem;
import com.lorvono.ScanManager;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.billing.BillingService;
import com.zenretec.library.util.CommonConstants;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.AccountTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The detail page of the WeChat chat pictures (scan 1, position 3) on files made on the shared storage. */
@RunWith(RobolectricTestRunner.class)
public class TencentDetailActivityTest {
    /**
     * These are the two pictures of group 0. Which child is which is never asserted, so the checks
     * combine both files.
     */
    private File a, b;
    private TencentDetailActivity page;
    private ExpandableListView list;

    /** FileProvider keeps the first storage root it saw, while each test has its own: it forgets it. */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        a = file("tencent/MicroMsg/0123abcd/image2/a.jpg", 100);
        b = file("tencent/MicroMsg/0123abcd/image2/b.jpg", 100);
        ScanManager.startScan(1);
        waitFor(() -> ScanManager.isScanFinished(1));
        // The page reads the finished scan 1 result at this position, which is why the scan is
        // awaited first.
        Intent intent = new Intent("clean_wechat").putExtra("wechat_position", 3);
        page = Robolectric.buildActivity(TencentDetailActivity.class, intent).setup().get();
        list = page.findViewById(R.id.elv_content);
    }

    @After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
        ScanManager.clearCache(1);
        // Reset so a paid state set during one test does not carry into the next.
        BillingService.setPaid(false);
    }

    private void tapChild(int child) {
        // The adapter builds a new child view with no parent row. Clicking its cb_checked fires
        // the listener the adapter bound, and that changes the page's selection.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getChildView(0, child, false, null, list).findViewById(R.id.cb_checked).performClick();
    }

    private void tapGroup() {
        // The group checkbox cb_status checks every child of group 0, here both pictures.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.cb_status).performClick();
    }

    private void confirm(int button) {
        page.findViewById(button).performClick();
        // The idle lets the confirmation dialog appear, so getLatestDialog returns it and not an
        // older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
    }

    @Test
    public void aVipDeletesTheCheckedFile() throws Exception {
        AccountTest.signIn(1);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        tapChild(0);
        // One checked 100-byte child puts its size into the delete button label.
        assertEquals("删除100B", ((TextView) page.findViewById(R.id.btn_delete)).getText().toString());
        confirm(R.id.btn_delete);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        // Together with the next line this pins down that exactly one file is gone: the two are
        // not both present, and not both deleted.
        assertFalse(a.exists() && b.exists());
        assertTrue(a.exists() || b.exists());
        // Scan 1's total falls from 200 bytes to the 100 bytes of the file that is left.
        assertEquals(100, ScanManager.getScanResult(1).getSize());
    }

    @Test
    public void aNonVipReachesThePayPageAndNothingIsDeletedButAFileOpens() {
        AccountTest.signIn(0);
        tapGroup();
        page.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(a.exists() && b.exists());

        // Clicking the row itself, not its checkbox, opens the picture through an ACTION_VIEW
        // intent typed image/jpeg, started from the application context. This works without VIP.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void aCheckedGroupIsExportedWithItsExtensionsOnceItsFolderCanBeMade() throws Exception {
        AccountTest.signIn(1);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        tapGroup();
        File dir = new File(CommonConstants.SDCard, "DCIM/wxexport");
        dir.getParentFile().mkdirs();
        // A plain file at the target path keeps the export folder from being made, so the first
        // export fails with a toast and closes its dialog.
        assertTrue(dir.createNewFile());
        confirm(R.id.btn_export);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("目标文件夹创建失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dir.delete());
        // With the blocking file deleted, the second try can make the folder and copy both
        // pictures into it.
        confirm(R.id.btn_export);
        waitFor(() -> dir.list() != null && dir.list().length == 2);
        for (String name : dir.list()) {
            // Each copy keeps its base letter and its .jpg extension, with an underscore and
            // digits added, as in a_123.jpg.
            assertTrue(name, name.matches("[ab]_\\d+\\.jpg"));
        }
        // Export copies the files, so both originals remain.
        assertTrue(a.exists() && b.exists());
    }

    @Test
    public void aFileSelectedAgainIsCountedOnce() {
        ItemCache selection = new ItemCache();
        selection.add(new ScanItem(a.getPath(), 0, 100));
        selection.add(new ScanItem(a.getPath(), 0, 100));
        // The second add with the same path is not counted again, so the total stays at 100 rather
        // than 200.
        assertEquals(100, selection.getTotalSize());
    }

    @Test
    public void chatPicturesGoToTheRecycleBin() throws Exception {
        AccountTest.signIn(1);
        // The shared storage outlives a test: count what this delete adds to the bin.
        int before = RecycleBin.getInstance(0).getData().size();
        tapChild(1);
        confirm(R.id.btn_recycle);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        // There is exactly one more bin entry than before: the one picture that was checked.
        assertEquals(before + 1, RecycleBin.getInstance(0).getData().size());
        assertFalse(a.exists() && b.exists());
    }
}
