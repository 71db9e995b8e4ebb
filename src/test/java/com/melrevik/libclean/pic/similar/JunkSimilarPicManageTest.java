/*
 * Draws camera-folder pictures with set modification times, runs the JunkSimilarPicManage
 * singleton scan and checks the groups it reports. It also checks BitmapBO ordering and parcelling
 * separately. scan() registers a callback on the singleton, starts the scan, waits for onFinish
 * and then reads the stored groups. The singleton and SharedPrefs carry state between scans: the
 * first test reads SharedPrefs after its scan, then scans again.
 */
package com.melrevik.libclean.pic.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Parcel;

import com.lorvono.SharedPrefs;
import com.zenretec.server.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The similar-picture scan on camera pictures made on the shared storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JunkSimilarPicManageTest {

    /** A picture: a dark square on a light field at (x, y); noise adds a few specks. */
    public static File picture(String name, int x, int y, boolean noise, long time, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 220));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(30, 40, 90));
        // The square spans 40% of the side, starting at (x, y) in percent. At side 400, x 10
        // versus 11 puts the squares 4 px apart.
        canvas.drawRect(x * side / 100f, y * side / 100f, (x + 40) * side / 100f, (y + 40) * side / 100f, paint);
        if (noise) {
            paint.setColor(Color.RED);
            // A red dot near the top-right corner, of radius side / 50, which is 8 px at side 400.
            canvas.drawCircle(side * 0.9f, side * 0.1f, side / 50f, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Scans; onUpdate sees each new group on the scan's thread. */
    private List<SimilarPicBO> scan(Consumer<SimilarPicBO> onUpdate) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        JunkSimilarPicManage manage = JunkSimilarPicManage.getInstance();
        manage.addCallback(new JunkSimilarPicManage.Callback() {
            @Override
            public void onUpdate(List<SimilarPicBO> allGroup, SimilarPicBO newGroup) {
                onUpdate.accept(newGroup);
            }

            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        manage.startScan();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return manage.getSimilarPics();
    }

    @Test
    public void groupsTwoShotsAMinuteApartAndMarksTheBest() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Rounded down to whole seconds, so 12,345,678 ms becomes 12,345,000. Equality with times
        // read back from the files then holds even where they are kept in whole seconds.
        long now = System.currentTimeMillis() / 1000 * 1000;
        File first = picture("DCIM/Camera/a.jpg", 10, 10, false, now - 60_000, 400);
        File second = picture("DCIM/Camera/b.jpg", 11, 10, true, now, 400);
        // c has its square at (55, 55), far from the others, and d lies outside DCIM/Camera;
        // neither joins the group.
        picture("DCIM/Camera/c.jpg", 55, 55, false, now - 120_000, 400);
        picture("Download/d.jpg", 10, 10, false, now - 30_000, 400);

        List<SimilarPicBO> groups = scan(newGroup -> { });

        assertEquals(1, groups.size());
        SimilarPicBO group = groups.get(0);
        assertEquals(2, group.getSamePicsSize());
        // Newest first: b at now comes before a at now - 60 s.
        assertEquals(second.getPath(), group.getSamePics().get(0).path);
        assertEquals(first.getPath(), group.getSamePics().get(1).path);
        assertEquals(first.length() + second.length(), group.getSimilarPicSize());
        int best = 0;
        for (BitmapBO pic : group.getSamePics()) {
            best += pic.isRepresentative() ? 1 : 0;
        }
        assertEquals(1, best);
        // hash and score are kept per path for the next scan
        assertEquals(64, ((String) SharedPrefs.get("key_spname_similar_pic").get(first.getPath())).length());

        // a later scan with one picture left reports no group (the old ones go)
        second.delete();
        // With b and c gone, only a remains in the camera folder, too few for a group.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.jpg").delete();
        assertTrue(scan(newGroup -> { }).isEmpty());
    }

    @Test
    public void clearingTheResultsDuringAScanKeepsTheLaterGroups() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        long now = System.currentTimeMillis() / 1000 * 1000;
        picture("DCIM/Camera/e.jpg", 10, 10, false, now - 60_000, 200);
        picture("DCIM/Camera/f.jpg", 11, 10, true, now, 200);
        // g and h are 1,260,000 and 1,200,000 ms old, 21 and 20 minutes. So they are 60 s apart
        // like e and f but 20 minutes away from them, forming a second group.
        picture("DCIM/Camera/g.jpg", 10, 10, false, now - 1_260_000, 200);
        File later = picture("DCIM/Camera/h.jpg", 11, 10, true, now - 1_200_000, 200);

        // the first group's update clears the results; the scan goes on to the second group
        List<SimilarPicBO> groups = scan(group -> {
            // f's stamp is now, so this matches the e and f group. The clear happens before the g
            // and h group is reported.
            if (group.getTime() == now) {
                JunkSimilarPicManage.getInstance().clearResults();
            }
        });

        assertEquals(1, groups.size());
        // h, the newer of the later pair, leads its group.
        assertEquals(later.getPath(), groups.get(0).getSamePics().get(0).path);
    }

    @Test
    public void picturesSortNewestFirstAndUnparcelAsAnArray() {
        BitmapBO old = new BitmapBO(), a = new BitmapBO(), b = new BitmapBO();
        old.lastModified = 1000;
        a.lastModified = b.lastModified = 2000;
        // Newer sorts first: a at 2000 compares below old at 1000.
        assertTrue(a.compareTo(old) < 0 && old.compareTo(a) > 0);
        // two pictures of the same second tie both ways
        assertEquals(0, a.compareTo(b));
        assertEquals(0, b.compareTo(a));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new BitmapBO[] {a, b}, 0);
        parcel.setDataPosition(0);
        // The typed array written with two entries is read back through CREATOR at the same
        // length.
        assertEquals(2, parcel.createTypedArray(BitmapBO.CREATOR).length);
    }
}
