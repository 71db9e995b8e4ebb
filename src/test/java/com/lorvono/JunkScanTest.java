/*
 * Builds a fixed storage tree and package list, runs the junk scan through ScanManager and checks
 * its four groups: caches of installed packages, leftovers of absent ones, APK files with a tip
 * per kind, and short-video caches. setUp must finish before any scan starts, since the scan reads
 * both the files and the shadow package manager. tearDown drops the kept result so each test scans
 * afresh. scan() and finished() poll from the test thread, and byName keys each group's children
 * for lookup.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The junk scan (ScanManager id 4) on a storage tree made under Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        install("com.tencent.mm", 1);
        install("com.example.app", 2);
        install("com.ss.android.ugc.aweme", 1);
        // Two files under one cache folder, one nested a level deeper: 1000 + 24 = 1024 bytes, the
        // first package's cache size, so nested files count.
        file("tencent/MicroMsg/xlog/a.log", 1000);
        file("tencent/MicroMsg/xlog/deep/b.log", 24);
        file("Android/data/com.example.app/cache/c.tmp", 500);
        // This 300-byte log folder and the two Android/data folders below that have no matching
        // install become leftovers: 300 + 200 + 100 = 600, until the ignore test lists
        // com.ignored.app.
        file("tencent/MobileQQ/log/q.log", 300);
        file("Android/data/com.gone.app/files/f", 200);
        file("Android/data/com.ignored.app/f", 100);
        file("Android/data/com.ss.android.ugc.aweme/files/video_cache/v.mp4", 400);
        apk("app-1", "Download/old.apk");
        apk("app-2", "Download/same.apk");
        apk("app-3", "Download/new.apk");
        apk("recent-1", "Download/recent.apk");
        // The long literal keeps the whole product in long arithmetic: 60 days is 5,184,000,000
        // ms, above the int maximum of 2,147,483,647, so an int product would overflow. Both
        // copies of the same package are aged alike.
        apk("other-1", "Download/dup.apk").setLastModified(System.currentTimeMillis() - 60L * 24 * 3600 * 1000);
        apk("other-1", "Download/more/dup.apk").setLastModified(System.currentTimeMillis() - 60L * 24 * 3600 * 1000);
        // These files hold only zero bytes and are not APK archives. The 50-byte one is expected
        // as damaged and the empty one as unreadable. The one under Download/kept is expected as
        // damaged unless its folder is ignored.
        file("Download/broken.apk", 50);
        file("Download/empty.apk", 0);
        file("Download/kept/ignored.apk", 70);
    }

    @After
    public void tearDown() {
        // ScanManager keeps a finished result and hands it back on the next startScan, so without
        // clearing id 4 the following test would read this test's groups.
        ScanManager.clearCache(4);
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(AppContext.getContext().getPackageManager()).installPackage(info);
    }

    private File file(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private File apk(String name, String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // Copies the class-path resource /apk/<name>.apk. Files.copy without options fails if the
        // target exists, so each path is used once. A missing resource leaves in null, and the
        // copy throws.
        try (InputStream in = getClass().getResourceAsStream("/apk/" + name + ".apk")) {
            Files.copy(in, f.toPath());
        }
        return f;
    }

    private JunkScanResult scan() throws Exception {
        ScanManager.startScan(4);
        return finished();
    }

    private JunkScanResult finished() throws Exception {
        // Polls at most 1000 times 20 ms, about 20 s. The assertion after the loop turns a timeout
        // into a failure rather than a partial result.
        for (int i = 0; i < 1000 && !ScanManager.isScanFinished(4); i++) {
            Thread.sleep(20);
        }
        assertTrue(ScanManager.isScanFinished(4));
        return (JunkScanResult) ScanManager.getScanResult(4);
    }

    private static Map<String, JunkChild> byName(JunkGroup group) {
        Map<String, JunkChild> map = new HashMap<>();
        for (JunkChild child : group.getChildrenItems()) {
            // APK children are keyed by their file path, normalized through File so it matches
            // paths built with new File(root, ...); other children are keyed by name. A repeated
            // key keeps the last child.
            map.put(child instanceof JunkChildApk ? new File(((JunkChildApk) child).mApkData.mApkPath).getPath() : child.name, child);
        }
        return map;
    }

    @Test
    public void findsCachesResidualsPackagesAndVideos() throws Exception {
        List<JunkGroup> groups = scan().getJunkGroups();
        List<String> names = new ArrayList<>();
        for (JunkGroup g : groups) names.add(g.getName());
        assertEquals(List.of("缓存垃圾", "卸载残留", "安装包", "短视频缓存"), names);

        Map<String, JunkChild> caches = byName(groups.get(0));
        JunkChildCache wechat = (JunkChildCache) caches.get("com.tencent.mm");
        assertEquals(1024, wechat.size);
        assertEquals("日志文件", wechat.childCacheOfChild.get(0).name);
        JunkChildCacheOfChild appCache = (JunkChildCacheOfChild) ((JunkChildCache) caches.get("com.example.app")).childCacheOfChild.get(0);
        assertEquals(new File(root, "Android/data/com.example.app/cache").getPath(), appCache.paths.get(0));
        // 1024 from the first package plus 500 from com.example.app's cache folder gives 1524.
        assertEquals(1524, groups.get(0).getSize());
        assertEquals(1, groups.get(0).getSelect());

        Map<String, JunkChild> residuals = byName(groups.get(1));
        assertEquals(300, residuals.get("QQ").size);
        assertEquals(200, residuals.get("com.gone.app").size);
        assertEquals(600, groups.get(1).getSize());

        assertEquals(400, groups.get(3).getSize());
        assertEquals(1, groups.get(3).getChildrenItems().size());
        assertEquals(new File(root, "Android/data/com.ss.android.ugc.aweme/files/video_cache").getPath(),
                ((com.melrevik.libclean.mode.JunkChildVideo) groups.get(3).getChildrenItems().get(0)).paths.get(0));
    }

    @Test
    public void packageKindsGetTheirTips() throws Exception {
        Map<String, JunkChild> apks = byName(scan().getJunkGroups().get(2));
        Map<String, String> tips = new HashMap<>();
        for (Map.Entry<String, JunkChild> e : apks.entrySet()) {
            // Keys are absolute paths, and cutting the root prefix leaves paths such as
            // /Download/old.apk. Each expected entry is removed as it is checked, so anything left
            // in tips at the end is unexpected.
            tips.put(e.getKey().substring(root.getPath().length()), ((JunkChildApk) e.getValue()).mApkData.mTips);
            assertEquals(1, e.getValue().getSelect());
        }
        assertEquals("旧版本", tips.remove("/Download/old.apk"));
        assertEquals("已安装", tips.remove("/Download/same.apk"));
        assertEquals("已损坏", tips.remove("/Download/broken.apk"));
        assertEquals("已损坏", tips.remove("/Download/kept/ignored.apk"));
        assertEquals("无法读取", tips.remove("/Download/empty.apk"));
        // of the two copies of one old, uninstalled package, one is the duplicate
        List<String> copies = new ArrayList<>(List.of(tips.remove("/Download/dup.apk"), tips.remove("/Download/more/dup.apk")));
        // Which copy gets which tip is not fixed, so both tips are sorted in natural order before
        // comparing.
        copies.sort(null);
        assertEquals(List.of("未安装，已下载较久", "重复"), copies);
        assertTrue("newer and recent uninstalled packages are not junk: " + tips, tips.isEmpty());
    }

    @Test
    public void ignoredEntriesAreLeftOut() throws Exception {
        IgnoreStore store = new IgnoreStore(AppContext.getContext());
        for (String path : new String[]{"com.ignored.app", "com.tencent.mm", new File(root, "Download/kept").getPath()}) {
            ContentValues cv = new ContentValues();
            cv.put("file_name", path);
            cv.put("file_path", path);
            cv.put("file_type", 0);
            assertTrue(store.insert(cv));
        }
        assertEquals(3, store.loadIgnoreList().size());
        List<JunkGroup> groups = scan().getJunkGroups();
        assertFalse(byName(groups.get(0)).containsKey("com.tencent.mm"));
        assertFalse(byName(groups.get(1)).containsKey("com.ignored.app"));
        assertFalse(byName(groups.get(2)).containsKey(new File(root, "Download/kept/ignored.apk").getPath()));
        // Without the ignored package's 1024-byte cache, only com.example.app's 500 bytes remain.
        assertEquals(500, groups.get(0).getSize());
    }

    @Test
    public void aStoppedScanKeepsThePackagesFound() throws Exception {
        synchronized (com.melrevik.libclean.mode.ApkModelImpl.getInstance()) {
            ScanManager.startScan(4);
            // a package scanner waits at the first package it reads
            for (int i = 0; i < 500 && Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey().getState()
                    == Thread.State.BLOCKED && java.util.Arrays.toString(t.getValue()).contains("ApkScan")); i++) Thread.sleep(10);
            // stopScan comes after polling up to 500 times 10 ms for a BLOCKED thread whose stack
            // mentions ApkScan, so it lands while that thread waits on the monitor held here.
            ScanManager.stopScan(4);
        }
        // Leaving the synchronized block lets the scanner go on. The stopped scan must still
        // finish with the package group in its result.
        List<String> names = new ArrayList<>();
        for (JunkGroup g : finished().getJunkGroups()) names.add(g.getName());
        assertTrue(names.toString(), names.contains("安装包"));
    }
}
