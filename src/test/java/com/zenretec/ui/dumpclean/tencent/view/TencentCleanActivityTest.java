/*
 * Drives the chat clean page through Robolectric against junk files created on the shared storage,
 * for both the WeChat and QQ intents. open() builds the page from an action and waits for the
 * matching scan id to finish, list() lays the RecyclerView out so its rows exist, tapRow() clicks
 * one, and head() reads the size header. Scan caches 1 and 2 are cleared after every test, so each
 * page rescans only the files made by that test. Sign-in state set through AccountTest decides
 * whether a clean runs or the pay page opens.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvono.TencentScanTest.file;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.PreferenceStore;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.AccountTest;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The WeChat and QQ pages on chat folders made on the shared storage. */
@RunWith(RobolectricTestRunner.class)
public class TencentCleanActivityTest {
    private TencentCleanActivity page;

    /**
     * Polls up to 250 times, sleeping 20 ms and draining the main looper each round, so background
     * scan or clean work and the UI updates it posts both get to run. That is about five seconds
     * of waiting before the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void open(String action, int scanId) throws Exception {
        page = Robolectric.buildActivity(TencentCleanActivity.class, new Intent(action)).setup().get();
        waitFor(() -> ScanManager.isScanFinished(scanId));
        // A last idle lets the page show the finished scan result before any assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        RecyclerView list = page.findViewById(R.id.rv_content);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null; a 4000 px height is tall enough to bind
        // every row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Taps content row n (the head is row 0 of the list). */
    private void tapRow(int n) {
        list().findViewHolderForAdapterPosition(n + 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String head() {
        // Joins the size and unit labels, so "4.0" and "KB" read as "4.0KB".
        return ((TextView) page.findViewById(R.id.tv_size)).getText() + "" + ((TextView) page.findViewById(R.id.tv_unit)).getText();
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(1);
        ScanManager.clearCache(2);
    }

    @Test
    public void aVipsOneTapCleanEmptiesTheWeChatJunkAndAMediaRowOpensItsFiles() throws Exception {
        AccountTest.signIn(1);
        File temp = file("tencent/MicroMsg/.tmp/t", 2048);
        File cache = file("Android/data/com.tencent.mm/cache/c", 1024);
        File picture = file("tencent/MicroMsg/0123abcd/image2/p.jpg", 1024);
        open("clean_wechat", 1);
        // 2048 + 1024 + 1024 bytes = 4096 bytes, shown as 4.0KB; the chat picture counts toward
        // the total even though one-tap clean leaves it.
        assertEquals("4.0KB", head());
        // One is taken off for the head row, leaving two content rows.
        assertEquals(2, list().getAdapter().getItemCount() - 1);

        tapRow(1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(TencentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("wechat_position", -1));

        // Row 0 is the one-tap clean. The VIP account lets it delete the temp and cache files
        // while the picture stays, so the header drops to the picture's 1024 bytes, 1.0KB.
        tapRow(0);
        waitFor(() -> !temp.exists());
        assertFalse(cache.exists());
        assertTrue(picture.exists());
        waitFor(() -> head().equals("1.0KB"));
        assertNotEquals(0, PreferenceStore.getLong("wechat_clean_rubbish_file_cleared_time", 0));
    }

    @Test
    public void aNonVipReachesThePayPageAndTheQqJunkStays() throws Exception {
        AccountTest.signIn(0);
        File log = file("tencent/MobileQQ/log/l", 1024);
        open("clean_qq", 2);
        // With isvip 0 the same tap starts the pay page instead of cleaning.
        tapRow(0);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(log.exists());

        // Signing in as VIP on the already open page is enough: the next tap cleans without
        // reopening, and afterwards scan 2's cache is gone.
        AccountTest.signIn(1);
        tapRow(0);
        waitFor(() -> !log.exists());
        assertFalse(ScanManager.hasCache(2));
    }

    @Test
    public void withNothingFoundTheEmptyViewLeadsToDeepClean() throws Exception {
        // No files are made, so the QQ scan finds nothing and the empty view with its button is
        // shown.
        open("clean_qq", 2);
        page.findViewById(R.id.btn).performClick();
        Intent deep = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity", deep.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void leavingWithMuchJunkAsksOnceToStay() throws Exception {
        // A threshold of 0 MB makes the 2048-byte log count as enough junk to keep the user on the
        // page.
        PreferenceStore.putInt("key_detain_threshold_mb", 0);
        file("tencent/MicroMsg/xlog/a", 2048);
        open("clean_wechat", 1);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        Intent detain = shadowOf(page).getNextStartedActivity();
        assertEquals(DetainActivity.class.getName(), detain.getComponent().getClassName());
        // Building DetainActivity from the captured intent shows its dialog, and that dialog's
        // exit button finishes the clean page as well.
        Robolectric.buildActivity(DetainActivity.class, detain).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_detain_exit).performClick();
        assertTrue(page.isFinishing());
    }
}
