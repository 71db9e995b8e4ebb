/*
 * Tests root folder cleaning on emulated external storage. The scan activity finishes and hands
 * its intent to the clean activity. The clean activity lists root entries, lets one be unchecked,
 * and after a VIP clean shows the cleaned size. The files include a media folder and the recycle
 * bin, which must survive, plus a junk folder, a folder to keep and a loose file.
 */
package com.zenretec.ui.rootdirclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.ui.recyclebin.RecycleBinActivity;

import com.lorvono.FileSizeFormatter;
import com.lorvono.ScanManager;
import com.lorvono.SharedPrefs;
import com.zenretec.R;
import com.zenretec.ui.rootdirclean.adapter.RootDirCleanAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Root folders: the scan lists what apps left in the storage root, a VIP clean deletes the chosen entries. */
@RunWith(RobolectricTestRunner.class)
public class RootDirCleanActivityTest {
    private final File root = Environment.getExternalStorageDirectory();

    @After
    public void tearDown() {
        // Clears the cached result of scan 14 so a later test scans the tree afresh.
        ScanManager.clearCache(14);
    }

    private void file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Up to 300 rounds, each sleeping 20 ms and advancing the looper 100 ms so delayed UI steps
     * run too. The condition is then asserted.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void vipCleanDeletesTheChosenRootEntriesKeepsTheRecycleBinAndShowsTheSize() throws Exception {
        // The expected list is junkdir (300 + 200 = 500 bytes), keep (50) and stray.txt (100), 650
        // in total. DCIM and .recyclebin are not offered.
        file("DCIM/p.jpg", 900);
        file(".recyclebin/0/1700000000000_old.jpg.zsrecycle", 70);
        file("junkdir/a.log", 300);
        file("junkdir/sub/b", 200);
        file("keep/k", 50);
        file("stray.txt", 100);
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", 1);

        RootDirScanActivity scan = Robolectric.buildActivity(RootDirScanActivity.class).setup().get();
        waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        RootDirCleanActivity activity = Robolectric.buildActivity(RootDirCleanActivity.class, next).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // Three entries. tv_num shows the raw byte total, 650, with no unit.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("650", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        // Binding position 1 by hand gives the holder for the keep entry. Entries start selected,
        // so tapping its select icon unchecks it.
        RootDirCleanAdapter.ViewHolder keep = (RootDirCleanAdapter.ViewHolder) list.getAdapter().onCreateViewHolder(list, 0);
        ((RootDirCleanAdapter) list.getAdapter()).onBindViewHolder(keep, 1);
        assertEquals("keep", ((TextView) keep.itemView.findViewById(R.id.tv_title)).getText().toString());
        keep.itemView.findViewById(R.id.iv_select).performClick();

        activity.findViewById(R.id.fl_completed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView desc = activity.findViewById(R.id.tv_clean_desc);
        // 600 is 650 minus the 50 bytes of keep.
        assertEquals("本次共清理 " + FileSizeFormatter.format(600) + " 垃圾", desc.getText().toString());
        waitFor(() -> !new File(root, "junkdir").exists() && !new File(root, "stray.txt").exists());
        assertTrue(new File(root, "keep/k").exists());
        assertTrue(new File(root, "DCIM/p.jpg").exists());
        // The whole junkdir goes, including its sub-folder.
        assertFalse(new File(root, "junkdir/sub/b").exists());
        assertTrue(new File(root, ".recyclebin/0/1700000000000_old.jpg.zsrecycle").exists());
        // The recycle bin screen still lists its one item after the clean.
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) bin.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
