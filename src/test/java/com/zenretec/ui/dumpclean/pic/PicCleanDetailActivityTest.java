/*
 * Covers PicCleanDetailActivity's grid for the "截图" category, the FileBigImageActivity viewer and
 * RecycleBinActivity, over the screenshots a and b that setUp makes and scans. Deleted pictures go
 * to RecycleBin.getInstance(0), whose files sit on shared storage. emptyBin therefore runs before
 * and after each test, and tearDown releases the bin. Each test checks the files, the bin count,
 * the category's itemCount and size through PictureCleanManager, and which activity starts next. A
 * non-VIP gets the pay page and nothing changes.
 */
package com.zenretec.ui.dumpclean.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.PictureCleanManager;
import com.lorvono.PictureScanTest;
import com.lorvono.ScanManager;
import com.lorvono.ScanItem;
import com.lorvono.PicCategory;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The screenshot grid and the viewer over the pictures of a picture scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCleanDetailActivityTest {
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        new PictureScanTest().mountStorage();
        // The bin is emptied before the pictures are made, so only this test's deletes are counted
        // in it.
        emptyBin();
        a = PictureScanTest.picture("DCIM/Screenshots/a.jpg", true, 64);
        b = PictureScanTest.picture("DCIM/Screenshots/b.jpg", true, 64);
        PictureScanTest.scan();
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(PictureCleanManager.SCAN_ID);
        emptyBin();
        // Released after emptyBin, which still needs the instance to list its entries.
        RecycleBin.release();
    }

    /** The shared storage outlives a test: the bin starts and ends empty. */
    private static void emptyBin() {
        for (ScanItem item : RecycleBin.getInstance(0).getData()) {
            // Deletes the stored file that each bin entry's path names.
            new File(item.path).delete();
        }
    }

    private PicCleanDetailActivity openGrid() {
        // The name "截图" selects the same category that screenshots() reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicCleanDetailActivity.class)
                .putExtra(PicCleanDetailActivity.EXTRA_SCAN_NAME, "截图");
        return Robolectric.buildActivity(PicCleanDetailActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PicCategory screenshots() {
        return PictureCleanManager.getInstance().getCategory("截图");
    }

    /** Selects all and asks to delete. */
    private static void deleteAll(PicCleanDetailActivity grid) {
        // iv_top_right selects every picture, and tv_clean_btn then asks to delete them.
        grid.findViewById(R.id.iv_top_right).performClick();
        grid.findViewById(R.id.tv_clean_btn).performClick();
        idle();
    }

    @Test
    public void aVipDeletesTheSelectionIntoTheRecycleBin() {
        AccountTest.signIn(1);
        PicCleanDetailActivity grid = openGrid();
        deleteAll(grid);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals(2, RecycleBin.getInstance(0).getData().size());
        // Both the count and the total size of the category drop to zero once the pictures move to
        // the bin.
        assertEquals(0, screenshots().itemCount);
        assertEquals(0, screenshots().getSize());
        assertEquals(PicCleanOverActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // Emptying the category finishes the grid after it starts the result page.
        assertTrue(grid.isFinishing());
    }

    @Test
    public void aNonVipReachesThePayPageAndNothingIsDeleted() {
        AccountTest.signIn(0);
        deleteAll(openGrid());

        // The pay page is taken from the application's shadow, not the grid's, because that is
        // where this start is recorded.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenretec.rn.RNActivity", pay.getComponent().getClassName());
        assertEquals("Pay", pay.getStringExtra("pageTag"));
        assertTrue(a.exists());
        assertTrue(b.exists());
        assertEquals(2, screenshots().itemCount);
    }

    /** Two pictures deleted in the viewer both leave the grid, which then ends on the result page. */
    @Test
    public void theViewerDeletesPicturesOneByOneAndTheGridDropsThemAll() {
        AccountTest.signIn(1);
        PicCleanDetailActivity grid = openGrid();
        // a cell opens the viewer on its category's group (the group's name is sent)
        grid.findViewById(R.id.fl0).performClick();
        Intent open = shadowOf(grid).getNextStartedActivityForResult().intent;
        FileBigImageActivity viewer = Robolectric.buildActivity(FileBigImageActivity.class, open).setup().get();
        // "1/2" is the first of the category's two pictures.
        assertEquals("1/2", ((android.widget.TextView) viewer.findViewById(R.id.tv_page_position)).getText().toString());

        viewer.findViewById(R.id.tv_bottom_del).performClick();
        idle();
        // After one delete the viewer shows "1/1". The second delete leaves nothing and finishes
        // the viewer.
        assertEquals("1/1", ((android.widget.TextView) viewer.findViewById(R.id.tv_page_position)).getText().toString());
        viewer.findViewById(R.id.tv_bottom_del).performClick();
        idle();
        assertTrue(viewer.isFinishing());
        assertEquals(2, RecycleBin.getInstance(0).getData().size());

        // The result is delivered with RESULT_CANCELED, and the grid still drops both pictures and
        // moves to the result page.
        shadowOf(grid).receiveResult(open, Activity.RESULT_CANCELED, shadowOf(viewer).getResultIntent());
        assertEquals(0, screenshots().itemCount);
        assertEquals(PicCleanOverActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecycleBinOpensAPictureInTheViewerWhichRecoversIt() {
        AccountTest.signIn(1);
        // Puts a straight into the bin as a ScanItem holding its path, 0 and its length, without
        // going through the grid.
        RecycleBin.getInstance(0).doRecyclingFile(java.util.List.of(new ScanItem(a.getPath(), 0, a.length())), null);
        assertFalse(a.exists());
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        idle();
        ((RecyclerView) bin.findViewById(R.id.rv_list)).getChildAt(0).performClick();
        FileBigImageActivity viewer = Robolectric.buildActivity(FileBigImageActivity.class,
                shadowOf(bin).getNextStartedActivity()).setup().get();
        // tv_reset restores the file to its path, empties the bin entry and finishes the viewer.
        viewer.findViewById(R.id.tv_reset).performClick();
        idle();

        assertTrue(a.exists());
        assertTrue(RecycleBin.getInstance(0).getData().isEmpty());
        assertTrue(viewer.isFinishing());
    }
}
