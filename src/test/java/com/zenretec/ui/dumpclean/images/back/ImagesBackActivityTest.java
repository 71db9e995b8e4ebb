/*
 * Tests the picture recovery page, which runs scan 3. The storage holds one picture moved into the
 * recycle bin, plus a picture in a hidden thumbnails folder next to a text file. open builds that
 * storage, starts the page and polls until scan 3 has finished. Recovery is gated on VIP: a
 * non-VIP click leaves the picture in the bin. A VIP click brings the recycled picture back to its
 * old path and restores the hidden one into the public Pictures folder under Restore. tearDown
 * clears scan 3 and releases the recycle bin so each test starts empty.
 */
package com.zenretec.ui.dumpclean.images.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.lorvono.DeleteEvent;
import com.lorvono.ImageItem;
import com.lorvono.ScanItem;
import com.lorvono.ScanManager;
import com.melrevik.libclean.recyclebin.RecycleBin;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;
import com.zenretec.ui.filebrowser.FileBigImageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The picture recovery page on a recycled picture and one left in a hidden folder. */
@RunWith(RobolectricTestRunner.class)
public class ImagesBackActivityTest {

    private File recycled;
    private File hidden;

    @After
    public void tearDown() {
        ScanManager.clearCache(3);
        RecycleBin.release();
    }

    /**
     * Writes 2048 zero bytes, giving each file a known non-zero length; the scan tells pictures
     * apart by path, not by content.
     */
    private static File file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    private ImagesBackActivity open() throws Exception {
        recycled = file("DCIM/Camera/gone.jpg");
        // Moves the camera picture into the recycle bin, so it no longer exists at its path until
        // it is recovered.
        RecycleBin.getInstance(0).doRecyclingFile(List.of(new ScanItem(recycled.getPath(), recycled.lastModified(), recycled.length())), null);
        hidden = file("DCIM/.thumbnails/thumb.jpg");
        // Not a picture, so it must not appear in the list.
        file("DCIM/.thumbnails/notes.txt");
        ImagesBackActivity page = Robolectric.buildActivity(ImagesBackActivity.class).setup().get();
        // Waits up to about 5 seconds for the background scan, then idles so the list update it
        // posted is applied.
        for (int i = 0; i < 200 && !ScanManager.isScanFinished(3); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aVipRecoversTheCheckedGroup() throws Exception {
        ImagesBackActivity page = open();
        RecyclerView list = page.findViewById(R.id.rv_content);
        // Items 2 and 3 are the two pictures, as the other test reads them. The check on item 1 is
        // what selects both, since both are recovered below.
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.iv_check).performClick();

        // A non-VIP recovery does nothing, so the recycled picture stays gone.
        AccountTest.signIn(0);
        page.findViewById(R.id.tv_recover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recycled.exists());

        AccountTest.signIn(1);
        page.findViewById(R.id.tv_recover).performClick();
        // The VIP recovery runs in the background, so this polls for up to about 5 seconds for the
        // file to return.
        for (int i = 0; i < 200 && !recycled.exists(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recycled.exists());
        // The hidden picture is restored into Pictures/Restore under its own file name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Restore/thumb.jpg").exists());
        assertTrue(RecycleBin.getInstance(0).getData().isEmpty());
        // The bin ends empty and a single item is left in the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theViewerRecoversARecycledPictureOfTheListAndItsDeleteRemovesAnother() throws Exception {
        ImagesBackActivity page = open();
        AccountTest.signIn(1);
        RecyclerView list = page.findViewById(R.id.rv_content);
        List<Object> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        // The two pictures may be listed in either order; the recycled one is told apart by the
        // recycle bin suffix on its path.
        int at = ((ImageItem) items.get(2)).path.endsWith(RecycleBin.SUFFIX) ? 2 : 3;
        list.getChildAt(at).findViewById(R.id.iv_image).performClick();
        FileBigImageActivity viewer = Robolectric.buildActivity(FileBigImageActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The viewer's restore button recovers the recycled picture that the list item opened.
        viewer.findViewById(R.id.tv_reset).performClick();
        // The recovery runs in the background and posts the list's update when done.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 3; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(recycled.exists());
        // One picture fewer, so three items remain.
        assertEquals(3, list.getAdapter().getItemCount());

        // A DeleteEvent for the hidden picture is expected to delete the file and drop its item,
        // leaving one.
        EventBus.getDefault().post(new DeleteEvent(hidden.getPath()));
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() != 1 || hidden.exists()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(hidden.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
