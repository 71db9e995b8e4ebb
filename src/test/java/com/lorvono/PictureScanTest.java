/*
 * Draws test JPEGs onto mounted shared storage with a MediaProvider over it, runs the picture scan
 * through ScanManager, and checks which category and group each file lands in. picture() builds
 * the files and scan() starts the scan and waits. The paths helpers flatten a category or group
 * into item paths in order. tearDown clears the kept result so the next test scans again.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.server.MediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The picture scan (ScanManager id 5) on pictures made on the shared storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScanTest {
    /**
     * One day in ms. 200 * DAY is 17,280,000,000, past the int range, which is why the constant is
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Mounts the shared storage, with the media store over it. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaProvider for the media authority so that MediaStore queries made during
        // the scan resolve under Robolectric.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        ScanManager.clearCache(PictureCleanManager.SCAN_ID);
    }

    /** A JPEG: random specks when sharp, one flat colour when not. */
    public static File picture(String name, boolean sharp, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // A fixed seed draws the same specks on every run. OR with 0xff000000 makes each pixel
        // opaque, so only the colour varies.
        Random random = new Random(1);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                bitmap.setPixel(x, y, sharp ? random.nextInt() | 0xff000000 : Color.GRAY);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    public static void scan() throws Exception {
        ScanManager.startScan(PictureCleanManager.SCAN_ID);
        // Polls up to 400 times 50 ms, about 20 s. Between polls it runs the tasks queued on the
        // main looper, which Robolectric leaves queued until idled.
        for (int i = 0; i < 400 && !ScanManager.isScanFinished(PictureCleanManager.SCAN_ID); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ScanManager.isScanFinished(PictureCleanManager.SCAN_ID));
    }

    private static List<String> paths(PicCategory category) {
        List<String> paths = new ArrayList<>();
        for (ListDataMode mode : category.getGroups()) {
            paths.addAll(paths(mode));
        }
        return paths;
    }

    private static List<String> paths(ListDataMode mode) {
        List<String> paths = new ArrayList<>();
        for (ScanItem item : mode.getItems()) {
            paths.add(item.path);
        }
        return paths;
    }

    @Test
    public void sortsPicturesIntoTheCategories() throws Exception {
        File shot = picture("DCIM/Screenshots/s.jpg", true, 64);
        File wechat = picture("tencent/MicroMsg/WeiXin/w.jpg", true, 64);
        // At 400 px a side this is the largest picture, the one expected in the slimming category.
        // The flat grey one below is expected as blurred.
        File big = picture("DCIM/Camera/big.jpg", true, 400);
        File blurred = picture("DCIM/Camera/blurred.jpg", false, 200);
        // app caches keep pictures without a suffix; the media store does not know them
        File cached = picture("Download/cache/c1", true, 32);
        File old = picture("Download/cache/c2", true, 32);
        // About 200 days back, which puts it in the half-year bracket rather than the month one.
        old.setLastModified(System.currentTimeMillis() - 200 * DAY);
        // a picture whose suffix the media store does not index, outside the rules' ignored paths
        File unindexed = picture("Download/photo.heic", true, 32);
        File thumbs = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails");
        // A file in a hidden thumbnail folder. The garbage category reports the folder itself, and
        // its size is the folder's total as FileDeleter measures it.
        picture("DCIM/.thumbnails/t1", true, 32);

        scan();

        PictureCleanManager manager = PictureCleanManager.getInstance();
        assertEquals(List.of(shot.getPath()), paths(manager.getCategory("截图")));
        assertEquals(List.of(wechat.getPath()), paths(manager.getCategory("微信图片")));
        assertEquals(List.of(blurred.getPath()), paths(manager.getCategory("模糊图片")));
        assertEquals(List.of(big.getPath()), paths(manager.getCategory("图片瘦身")));
        PicCategory garbage = manager.getCategory("图片垃圾");
        assertEquals(thumbs.getPath(), garbage.getGroups().get(0).getItems().get(0).folder);
        assertEquals(FileDeleter.getFileSize(thumbs), garbage.getSize());
        // the cache groups its pictures by age, each bracket under its own name
        PicCategory cache = manager.getCategory("图片缓存");
        assertEquals("一个月以内", cache.getGroups().get(0).getName());
        // Compared as sets because the order of items within a bracket is not fixed.
        assertEquals(new java.util.HashSet<>(List.of(cached.getPath(), unindexed.getPath())),
                new java.util.HashSet<>(paths(cache.getGroups().get(0))));
        assertEquals(List.of(old.getPath()), paths(cache.getGroup("半年以前")));
        // Three cache items: c1 and the .heic file in the first bracket, and c2 in the older one.
        assertEquals(3, cache.itemCount);
        // the viewer finds a category's pictures by its type and group
        assertEquals(shot.getPath(), manager.getImageList(PictureScan.SCREENSHOT, SinglePathPicScanner.MODE_NAME).get(0).path);
    }
}
