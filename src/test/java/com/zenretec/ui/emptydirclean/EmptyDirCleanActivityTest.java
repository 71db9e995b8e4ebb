/*
 * Runs the empty-folder flow from the scan page to the list page on a small tree under the
 * external storage root. setUp makes a/empty1, c, d/e and b/file.txt, so a, c and d hold no files
 * while b does. scanned() waits until the scan page finishes itself, then builds the list page
 * from the intent that page started. row() binds a holder straight from the adapter, login()
 * writes VIP state into the account preferences, and scan cache 15 is cleared after each test so a
 * rescan sees the tree as it is then.
 */
package com.zenretec.ui.emptydirclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.ScanManager;
import com.lorvono.SharedPrefs;
import com.zenretec.R;
import com.zenretec.ui.rootdirclean.adapter.RootDirCleanAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Empty folders: the scan page finds them, the list page cleans the chosen ones behind the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class EmptyDirCleanActivityTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        new File(root, "a/empty1").mkdirs();
        new File(root, "c").mkdirs();
        new File(root, "d/e").mkdirs();
        new File(root, "b").mkdirs();
        new FileOutputStream(new File(root, "b/file.txt")).close();
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(15);
    }

    /**
     * Writes a ticket, pass id 7 and the isvip flag under the account preferences. isvip 1 passes
     * the gate, and 0 leads to the pay page.
     */
    static void login(int vip) {
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", vip);
    }

    /**
     * Each of up to 300 rounds sleeps 20 ms and advances the main looper by 100 ms of clock time,
     * so delayed posts such as the scan page's counter get to run. That allows about 30 s of
     * looper time before the final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The scan page, once its counter and the scan are done, opens the list page: returned set up. */
    private static EmptyDirCleanActivity scanned() throws Exception {
        EmptyDirScanActivity scan = Robolectric.buildActivity(EmptyDirScanActivity.class).setup().get();
        // The scan page finishes itself once both its counter and the scan are done, and that is
        // the signal that its next intent has been started.
        waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(EmptyDirCleanActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EmptyDirCleanActivity.class, next).setup().get();
    }

    private static RootDirCleanAdapter.ViewHolder row(RecyclerView list, int position) {
        // Creates and binds a holder by hand with view type 0, so rows can be read without laying
        // out the list.
        RootDirCleanAdapter.ViewHolder holder = (RootDirCleanAdapter.ViewHolder) list.getAdapter().onCreateViewHolder(list, 0);
        ((RootDirCleanAdapter) list.getAdapter()).onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void vipCleanDeletesTheChosenEmptyFoldersAndCountsThem() throws Exception {
        login(1);
        EmptyDirCleanActivity activity = scanned();
        RecyclerView list = activity.findViewById(R.id.rv_content);
        // There are three rows, for a, c and d; b holds a file and is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        assertNotNull(((TextView) activity.findViewById(R.id.tv_num)).getPaint().getShader());
        RootDirCleanAdapter.ViewHolder c = row(list, 1);
        assertEquals("c", ((TextView) c.itemView.findViewById(R.id.tv_title)).getText().toString());
        // All rows start chosen, so tapping c's select icon leaves only a and d to clean.
        c.itemView.findViewById(R.id.iv_select).performClick();

        activity.findViewById(R.id.fl_completed).performClick();
        // Three seconds of looper time let the clean run and the over fragment take the list's
        // place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView desc = activity.getSupportFragmentManager().findFragmentByTag("emptyDirCleanOverFragment")
                .requireView().findViewById(R.id.tv_clean_desc);
        // Three rows less the one left unchosen gives 2 in the summary.
        assertEquals("本次共清理 2 个空文件夹", desc.getText().toString());
        waitFor(() -> !new File(root, "d/e").exists() && !new File(root, "a/empty1").exists());
        // The unchosen folder and b, which holds a file, are both untouched.
        assertTrue(new File(root, "c").exists());
        assertTrue(new File(root, "b/file.txt").exists());

        // Scanning again finds the folders as they are now: a and d hold nothing any more.
        RecyclerView again = scanned().findViewById(R.id.rv_content);
        assertEquals("a", ((TextView) row(again, 0).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void nonVipReachesThePayPageAndNothingIsDeleted() throws Exception {
        login(0);
        EmptyDirCleanActivity activity = scanned();
        activity.findViewById(R.id.fl_completed).performClick();
        // After the same three seconds a non-VIP has no cleaning fragment. The pay page is started
        // from the application, and the list fragment stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cleanningF"));
        assertEquals("com.zenretec.rn.RNActivity", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(root, "a/empty1").exists());
        assertTrue(new File(root, "c").exists());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("cleanFragment"));
    }
}
