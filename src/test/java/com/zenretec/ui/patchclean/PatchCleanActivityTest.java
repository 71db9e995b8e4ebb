/*
 * Tests the patch clean screen on files in emulated external storage. The first test writes two
 * patch-like files and one ordinary file and signs in a VIP. It waits for the scanned fragment,
 * then checks the button total, the cleaned message, that only the matched files are deleted, and
 * that the clean time is recorded. The second test swaps scans 6 and 7 for EndlessScan to show the
 * stop button ends only scan 7. ScanManager keeps scans by number together with cached results, so
 * tearDown clears both caches and restores the real scan classes.
 */
package com.zenretec.ui.patchclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lorvono.CleanTimePrefs;
import com.lorvono.FileSizeFormatter;
import com.lorvono.JunkScan;
import com.lorvono.PatchJunkResult;
import com.lorvono.PatchScan;
import com.lorvono.ScanCollector;
import com.lorvono.ScanManager;
import com.lorvono.SharedPrefs;
import com.zenretec.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The patch clean screen on a storage tree: scan 7, gated clean of the leftovers, result; the stop button. */
@RunWith(RobolectricTestRunner.class)
public class PatchCleanActivityTest {

    @After
    public void tearDown() {
        // Without this, a cached result would let a later test skip scanning, and a replaced
        // registration would carry into other tests.
        ScanManager.clearCache(6);
        ScanManager.clearCache(7);
        ScanManager.register(6, JunkScan::new);
        ScanManager.register(7, PatchScan::new);
    }

    /**
     * Writes size zero bytes and creates any missing parent folders. The size feeds the totals the
     * tests expect.
     */
    private static File file(String path, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Polls up to 500 times, 20 ms apart, idling the main looper. It then asserts the condition,
     * so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void vipCleanDeletesTheFoundPatchesAndRecordsTheTime() throws Exception {
        File update = file("Download/update.zip", 3000);
        File patch = file("tencent/tinker/fix.patch", 1000);
        File other = file("Download/notes.txt", 10);
        SharedPrefs.putString("account", "Ticket", "ticket");
        SharedPrefs.putInt("account", "passid", 7);
        SharedPrefs.putInt("account", "isvip", 1);
        PatchCleanActivity activity = Robolectric.buildActivity(PatchCleanActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("scannedF") != null);
        TextView button = activity.findViewById(R.id.btn_stop);
        // 3000 + 1000 bytes: the update archive and the patch file are found, while the 10-byte
        // text file is not.
        assertEquals("一键清理 " + FileSizeFormatter.format(4000), button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PatchCleanOverFragment over = (PatchCleanOverFragment) activity.getSupportFragmentManager().findFragmentByTag("cleanedF");
        assertEquals("已清理 " + FileSizeFormatter.format(4000) + " 补丁",
                ((TextView) over.requireView().findViewById(R.id.tv_clean_desc)).getText().toString());
        // Deletion can still be running when the result fragment appears, so the files are polled.
        waitFor(() -> !update.exists() && !patch.exists());
        assertTrue(other.exists());
        assertTrue(CleanTimePrefs.getLastPatchCleanTime() > 0);
    }

    /** A scan that finds nothing and runs until it is stopped. */
    static class EndlessScan extends ScanCollector<PatchJunkResult> {
        /**
         * Released once by onStop. onStart waits on it, so the scan counts as running until it is
         * stopped.
         */
        final CountDownLatch stop = new CountDownLatch(1);

        @Override
        protected void onStart() {
            // Blocks whichever thread runs the scan until onStop releases the latch. An interrupt
            // is rethrown unchecked.
            try {
                stop.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void onStop() {
            stop.countDown();
        }

        @Override
        public PatchJunkResult getResult() {
            // Always an empty result, so stopping has nothing to clean.
            return new PatchJunkResult();
        }
    }

    @Test
    public void stopButtonStopsThePatchScanNotTheDeepCleanOne() throws Exception {
        ScanManager.register(6, EndlessScan::new);
        ScanManager.register(7, EndlessScan::new);
        // Scan 6 is started first so the test can show it survives the stop button.
        ScanManager.startScan(6);
        PatchCleanActivity activity = Robolectric.buildActivity(PatchCleanActivity.class).setup().get();
        // Opening the screen starts scan 7 by itself.
        assertTrue(ScanManager.isScanning(7));

        activity.findViewById(R.id.btn_stop).performClick();
        waitFor(() -> !ScanManager.isScanning(7));
        assertTrue(ScanManager.isScanning(6));
        // Nothing found: the result page follows at once.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("cleanedF") != null);
    }
}
