/*
 * Makes pictures on mounted storage with the PictureScanTest helpers, opens PicCleanActivity, runs
 * the picture scan and lays its RecyclerView out by hand. The test checks the category rows,
 * checks that tapping the screenshot row starts PicCleanDetailActivity with the category name, and
 * checks that a VIP's quick clean on the garbage row removes the thumbnails folder and opens
 * PicCleanOverActivity. tearDown clears the kept scan under PictureCleanManager.SCAN_ID.
 */
package com.zenretec.ui.dumpclean.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.PictureCleanManager;
import com.lorvono.PictureScanTest;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The picture clean hub over a picture scan of made pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCleanActivityTest {

    @Before
    public void setUp() {
        // Storage must be mounted before any picture is written or scanned.
        new PictureScanTest().mountStorage();
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(PictureCleanManager.SCAN_ID);
    }

    @Test
    public void showsTheCategoriesOpensOneAndQuickCleansTheGarbage() throws Exception {
        PictureScanTest.picture("DCIM/Screenshots/a.jpg", true, 64);
        File thumb = PictureScanTest.picture("DCIM/.thumbnails/t1", true, 64);
        PicCleanActivity hub = Robolectric.buildActivity(PicCleanActivity.class).setup().get();
        // The hub is already open, so the scan's results reach the hub through posts that the next
        // idle runs.
        PictureScanTest.scan();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = hub.findViewById(R.id.rv_content);
        // Robolectric does not lay views out by itself. A 1080 x 4000 layout attaches every row,
        // so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // the header, then the garbage and screenshot rows
        assertEquals("图片垃圾", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // One screenshot, a.jpg, gives the count "1张".
        assertEquals("1张", ((TextView) list.getChildAt(2).findViewById(R.id.tv_count)).getText().toString());

        list.getChildAt(2).performClick();
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(PicCleanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("截图", detail.getStringExtra(PicCleanDetailActivity.EXTRA_SCAN_NAME));

        AccountTest.signIn(1);
        // Signed in as a VIP just before the click, so the clean runs and no pay page opens.
        list.getChildAt(1).findViewById(R.id.tv_clean).performClick();
        // Polls up to 100 × 20 ms for the clean to remove the whole .thumbnails folder, not only
        // the file in it.
        for (int i = 0; i < 100 && thumb.getParentFile().exists(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(thumb.getParentFile().exists());
        assertEquals(PicCleanOverActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
