/*
 * Registers MediaProvider under "media" and makes two pictures in DCIM/Camera that differ in their
 * flag and their time. It then clears the similar picture manager and opens
 * SimilarPicCleanActivity, whose scan groups the two as one similar pair. When the delete button
 * is clicked, a non-VIP deletes nothing. A VIP who confirms the dialog moves exactly one of the
 * pair into the recycle bin, which empties the manager's list, disables the button and sets
 * RESULT_OK. tearDown releases the bin.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManageTest;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.server.MediaProvider;
import com.zenretec.ui.account.model.AccountTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The similar pictures page: the pair found, the shot that is not the best selected, deleted by a VIP only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPicCleanActivityTest {

    @After
    public void tearDown() {
        RecycleBin.release();
    }

    @Test
    public void aVipDeletesTheSelectedShotOfAPairIntoTheRecycleBin() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Drops the milliseconds, so 1234567 becomes 1234000, and both picture times are whole
        // seconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        // sharp is dated 60_000 ms, one minute, before blurred.
        File sharp = JunkSimilarPicManageTest.picture("DCIM/Camera/a.jpg", 10, 10, true, now - 60_000, 400);
        File blurred = JunkSimilarPicManageTest.picture("DCIM/Camera/b.jpg", 11, 10, false, now, 400);
        // Clears results left by earlier scans in this JVM, so the one pair found comes from these
        // two pictures.
        JunkSimilarPicManage.getInstance().clearResults();

        ActivityController<SimilarPicCleanActivity> controller = Robolectric.buildActivity(SimilarPicCleanActivity.class).setup();
        SimilarPicCleanActivity page = controller.get();
        // The scan's end reaches the page through a post to the main thread.
        for (int i = 0; i < 200 && !page.findViewById(R.id.tv_delete).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, JunkSimilarPicManage.getInstance().getSimilarPics().size());
        assertTrue(page.findViewById(R.id.tv_delete).isEnabled());

        AccountTest.signIn(0);
        // A non-VIP click leaves both files in place.
        page.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sharp.exists() && blurred.exists());

        AccountTest.signIn(1);
        page.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The VIP click shows a confirm dialog, and the files are touched only after
        // tv_dialog_right is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one of the pair is left; which one the page picked is not checked.
        assertEquals(1, (sharp.exists() ? 1 : 0) + (blurred.exists() ? 1 : 0));
        assertEquals(1, RecycleBin.getInstance(0).getData().size());
        assertTrue(JunkSimilarPicManage.getInstance().getSimilarPics().isEmpty());
        // Delete is disabled again because no similar pair remains.
        assertFalse(page.findViewById(R.id.tv_delete).isEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
