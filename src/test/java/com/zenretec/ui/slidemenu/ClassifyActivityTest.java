/*
 * Writes a 400-byte file into the video_cache folder of an installed package's external data
 * folder, and a 300-byte .apk under Download. It then opens ClassifyActivity with the video clean
 * action and waits for ScanManager scan 4 to finish. A clean click before sign-in must leave the
 * file alone. After AccountTest.signIn(1), the same click deletes the file, empties the list and
 * shows a result fragment giving 400B. A second activity on the APK action then lists the package
 * file and cleans it, with 300B in its text.
 */
package com.zenretec.ui.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvono.AppContext;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.ui.account.model.AccountTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Video clean and the APK page: the junk scan's video caches of a made-up video app folder and an installation package, deleted for a VIP only. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {

    @After
    public void tearDown() {
        // Scan 4's results are held by ScanManager across activities, so they are cleared here to
        // keep the next test from seeing this test's files.
        ScanManager.clearCache(4);
    }

    @Test
    public void listsTheVideoCachesAndDeletesThemForAVipOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the package with the shadow package manager, so the app whose data folder
        // holds the cache appears installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ss.android.ugc.aweme";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
        File video = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ss.android.ugc.aweme/files/video_cache/v.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 400 zero bytes, which the result text must later report as 400B.
            out.write(new byte[400]);
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/a.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 300 bytes, which the APK page's result text must later contain as 300B.
            out.write(new byte[300]);
        }

        ClassifyActivity activity = Robolectric.buildActivity(ClassifyActivity.class,
                new Intent(ClassifyActivity.ACTION_VIDEO_CLEAN)).setup().get();
        // Polls for at most 500 × 20 ms = 10 s of real time; sleeping without idling the main
        // looper only helps because the scan runs on another thread. On a timeout the loop ends
        // quietly and the count check below fails.
        for (int i = 0; i < 500 && !ScanManager.isScanFinished(4); i++) {
            Thread.sleep(20);
        }
        // Runs what the scan posted to the main thread, so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_video);
        // One row for the one cache file written above.
        assertEquals(1, list.getAdapter().getCount());

        // Before any sign-in, the click must not delete anything.
        activity.findViewById(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());

        // The test relies on account 1 signing in as a VIP, after which the same click must clean.
        AccountTest.signIn(1);
        activity.findViewById(R.id.btn_clean).performClick();
        // At most 100 rounds of 20 ms real sleep plus 20 ms of looper time; the sleep lets the
        // deleting thread run, and the idle delivers its posts until the result fragment appears
        // in fl_result.
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentById(R.id.fl_result) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(video.exists());
        // The deleted cache also leaves the list, so its adapter is now empty.
        assertEquals(0, list.getAdapter().getCount());
        TextView desc = activity.findViewById(R.id.fl_result).findViewById(R.id.tv_clean_desc);
        // The sentence must carry exactly the 400 bytes written above, shown as 400B.
        assertEquals("本次共清理 400B 短视频缓存", desc.getText().toString());

        // A fresh activity on the APK action is checked with no wait, so its one row must come
        // from the results scan 4 already holds.
        activity = Robolectric.buildActivity(ClassifyActivity.class, new Intent(ClassifyActivity.ACTION_APK_FILES)).setup().get();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_video)).getAdapter().getCount());
        activity.findViewById(R.id.btn_clean).performClick();
        for (int i = 0; i < 100 && activity.getSupportFragmentManager().findFragmentById(R.id.fl_result) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(apk.exists());
        desc = activity.findViewById(R.id.fl_result).findViewById(R.id.tv_clean_desc);
        // Only the size is checked here, not the whole sentence.
        assertTrue(desc.getText().toString().contains("300B"));
    }
}
