/*
 * Tests the picture compression page on generated JPEGs under Robolectric's native graphics mode,
 * so Bitmap encoding really runs. The test class subscribes itself to the event bus to record
 * CompressEvents. The page is expected to preselect the screenshots group and to gate compression
 * on VIP. It should also compress over the original file, record the path in CompressRepository
 * and post an event carrying the old size. The other tests post events by hand to check how
 * groups, headers, sizes and the selection respond.
 */
package com.zenretec.ui.dumpclean.images.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.CompressEvent;
import com.lorvono.CompressRepository;
import com.lorvono.GroupTitle;
import com.lorvono.ImageItem;
import com.drakeet.multitype.MultiTypeAdapter;
import org.robolectric.RuntimeEnvironment;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.account.model.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The compression page on a large screenshot (selected at the start) and a camera picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesCompressActivityTest {

    /**
     * Filled by onEvent while the test is registered on the event bus; await polls it from the
     * test thread.
     */
    private final List<CompressEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CompressEvent event) {
        events.add(event);
    }

    /**
     * Writes a 600 by 600 JPEG at full quality.
     */
    static File jpeg(String name) throws Exception {
        return jpeg(name, 100);
    }

    static File jpeg(String name, int quality) throws Exception {
        int side = 600;
        int[] pixels = new int[side * side];
        // The fixed seed gives the same 360000 noise pixels on every run, so file sizes are
        // repeatable. Noise also keeps a full-quality JPEG large enough to shrink when compressed
        // again.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Full alpha over a random 24-bit colour.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper each time so
     * posted work runs. The final assert turns a timeout into a test failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aVipCompressesTheSelectedPictureOverItselfAndItIsRecorded() throws Exception {
        File shot = jpeg("DCIM/Screenshots/shot.jpg");
        File camera = jpeg("DCIM/Camera/camera.jpg");
        // a picture compressed before: at quality 90 it would grow
        File small = jpeg("DCIM/Screenshots/small.jpg", 50);
        long before = shot.length();
        PermissionHelper.setStorageSwitch(true);
        EventBus.getDefault().register(this);
        ImagesCompressActivity page = Robolectric.buildActivity(ImagesCompressActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_content);
        // The adapter appears only once the page's background scan has delivered its groups.
        await(() -> list.getAdapter() != null);
        View button = page.findViewById(R.id.tv_compress);
        // Enabled at once because the screenshots group starts selected.
        assertTrue(button.isEnabled());

        // A non-VIP click leaves the screenshot's length unchanged.
        AccountTest.signIn(0);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shot.length());

        AccountTest.signIn(1);
        button.performClick();
        // A VIP click compresses in the background, and the first recorded CompressEvent marks its
        // end.
        await(() -> !events.isEmpty());
        // Unregistered right away so the subscription does not outlive this test.
        EventBus.getDefault().unregister(this);

        assertTrue(shot.length() < before);
        // The camera picture was not selected and keeps its length.
        assertEquals(before, camera.length());
        assertEquals(List.of(shot.getPath()), new CompressRepository(page).getCompressedPaths());
        CompressEvent event = events.get(0);
        assertEquals(3, event.what);
        assertEquals(List.of(shot.getPath()), event.paths);
        // The event carries the compressed paths and their total size as it was before
        // compression.
        assertEquals(before, event.size);
        // it stays as it was and selected: its size is the screenshots' once the result is closed
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The compressed shot no longer counts toward its group, so the first header's size is
        // small.jpg's length alone.
        assertEquals(small.length(), ((GroupTitle) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).size);
        assertTrue(button.isEnabled());
    }

    @Test
    public void theCompressedGroupKeepsItsHeaderWhileAPictureIsLeft() throws Exception {
        jpeg("DCIM/Screenshots/shot.jpg");
        File first = jpeg("Pictures/first.jpg");
        File second = jpeg("Pictures/second.jpg");
        // Both pictures are recorded as compressed over themselves before the page opens.
        CompressRepository repository = new CompressRepository(RuntimeEnvironment.getApplication());
        repository.save(first.getPath(), first.getPath());
        repository.save(second.getPath(), second.getPath());
        ImagesCompressActivity page = Robolectric.buildActivity(ImagesCompressActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_content);
        // Two rows at first; clicking row 1 opens it and brings the list to four items.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());

        CompressEvent deleted = new CompressEvent(2);
        // Posted with the path of item 2; the list drops that picture but keeps the header at item
        // 1, since the other picture is still there.
        deleted.path = ((ImageItem) ((MultiTypeAdapter) list.getAdapter()).getItems().get(2)).path;
        EventBus.getDefault().post(deleted);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(((MultiTypeAdapter) list.getAdapter()).getItems().get(1) instanceof GroupTitle);
    }

    @Test
    public void aPictureCompressedInThePreviewLeavesItsGroupsSizeAndTheSelection() throws Exception {
        File shot = jpeg("DCIM/Screenshots/shot.jpg");
        jpeg("DCIM/Camera/a.jpg");
        jpeg("DCIM/Camera/b.jpg");
        ImagesCompressActivity page = Robolectric.buildActivity(ImagesCompressActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_content);
        // Items 0 and 1 are the two group headers and item 2 is a camera picture, as the casts
        // below expect.
        await(() -> list.getAdapter() != null && list.getChildCount() == 4);
        // Checking the picture makes the camera header's size equal to that one picture's size
        // before it is opened in the preview.
        list.getChildAt(2).findViewById(R.id.iv_check).performClick();
        list.getChildAt(2).findViewById(R.id.iv_image).performClick();
        List<Object> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        GroupTitle shots = (GroupTitle) items.get(0);
        GroupTitle cameras = (GroupTitle) items.get(1);
        ImageItem clicked = (ImageItem) items.get(2);
        assertEquals(clicked.size, cameras.size);

        // Records the picture as compressed and posts the event the preview would send. The page
        // is expected to take it out of its group's size and out of the selection.
        new CompressRepository(page).save(clicked.path, clicked.path);
        EventBus.getDefault().post(new CompressEvent(1));
        shadowOf(Looper.getMainLooper()).idle();

        // The preselected screenshot group still counts its whole file.
        assertEquals(shot.length(), shots.size);
        assertEquals(0, cameras.size);
        // the compressed picture has left the selection: clearing the screenshots leaves none
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        assertFalse(page.findViewById(R.id.tv_compress).isEnabled());
    }
}
