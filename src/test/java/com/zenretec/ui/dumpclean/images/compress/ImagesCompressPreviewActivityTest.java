/*
 * Drives the single picture compress preview under Robolectric. open() grants the storage
 * permission, starts the activity with the picture's path in the "need_preview_path" extra, and
 * returns once the "after" size text has been filled in. The first test listens on the default
 * EventBus through onEvent and signs in as a VIP. It then clicks compress and checks that the file
 * shrank, that its path was recorded, and what the two CompressEvents carried. The second test
 * makes its picture with an extra argument of 10 and checks that the compress fails with a toast
 * and leaves the file's length unchanged.
 */
package com.zenretec.ui.dumpclean.images.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvono.CompressEvent;
import com.lorvono.CompressRepository;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The preview of one picture: its sizes before and after, and a VIP's compress over the original. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesCompressPreviewActivityTest {

    /**
     * Filled only by onEvent, and only while the test instance is registered on the default
     * EventBus; the first test waits for it to hold exactly two events.
     */
    private final List<CompressEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CompressEvent event) {
        events.add(event);
    }

    /** Opens the preview of the picture once its compressed size shows. */
    private static ImagesCompressPreviewActivity open(File picture) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("need_preview_path", picture.getPath());
        ImagesCompressPreviewActivity page = Robolectric.buildActivity(ImagesCompressPreviewActivity.class, intent).setup().get();
        TextView after = page.findViewById(R.id.tv_after);
        // The prefix "瘦身后 " is four characters, so a length above 4 means a size has been written
        // after it.
        ImagesCompressActivityTest.await(() -> after.getText().length() > 4);
        assertTrue(after.getText().toString().startsWith("瘦身后 "));
        return page;
    }

    @Test
    public void theCompressedPictureReplacesTheOriginalAndItsOldSizeIsReported() throws Exception {
        File picture = ImagesCompressActivityTest.jpeg("DCIM/Camera/one.jpg");
        long before = picture.length();
        ImagesCompressPreviewActivity page = open(picture);

        // Registered only around the compress click, so the list holds just the events that this
        // click causes.
        EventBus.getDefault().register(this);
        AccountTest.signIn(1);
        page.findViewById(R.id.tv_compress).performClick();
        // The compress finishes on its own schedule, so the test polls until both events have
        // arrived instead of idling the looper once.
        ImagesCompressActivityTest.await(() -> events.size() == 2);
        EventBus.getDefault().unregister(this);

        assertTrue(picture.length() < before);
        assertEquals(List.of(picture.getPath()), new CompressRepository(page).getCompressedPaths());
        // The first event has what 1 and the last has what 3, and the last one's size equals the
        // length read before compressing, so the old size is what gets reported.
        assertEquals(1, events.get(0).what);
        assertEquals(3, events.get(1).what);
        assertEquals(before, events.get(1).size);
    }

    @Test
    public void aResultLargerThanTheOriginalIsNotWrittenOverIt() throws Exception {
        File picture = ImagesCompressActivityTest.jpeg("DCIM/Camera/small.jpg", 10);
        long before = picture.length();
        ImagesCompressPreviewActivity page = open(picture);

        AccountTest.signIn(1);
        page.findViewById(R.id.tv_compress).performClick();
        // Idling the main looper runs the posted work that shows the failure toast, which is
        // checked right after.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("瘦身失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, picture.length());
    }
}
