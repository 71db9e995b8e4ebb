/*
 * Gathers junk into one JunkScanResult from several kinds of scan task, each tagged with a TYPE_
 * constant. onStart reads the ignore list, then queues the package scanners, one folder task per
 * rules-database row and per Android/data entry, a running-apps task and a video task. When
 * package scanners finish, onTypeDone syncs the package buffer and queues a single sort once none
 * remain; other kinds just sync both results. onFinish closes out both results, running the sort
 * inline when the scan was stopped, and onStop halts VideoScan.
 */
package com.lorvono;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Debug;

import androidx.annotation.NonNull;

import com.melrevik.libclean.R;
import com.melrevik.libclean.db.DatabaseHelper;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCacheOfChild;
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.mode.JunkChildVideo;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.melrevik.libclean.scan.VideoScan;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The junk scan (ScanManager ids 4 and 6). Folders of the rules database and each app's
 * Android/data folder are walked (DirectoryScanTask): a cache of an installed app, a residual of one that
 * is not. Package files are found by ApkJunkScanner, then ordered and filtered by the ignore list
 * (ApkSortTask); running apps and VideoScan's video caches are read too. Entries the ignore list names
 * are left out.
 */
public class JunkScan extends ScanCollector<JunkScanResult> {
    /**
     * These are the task types passed to put and onTypeDone. Results are synced with the type plus
     * 1 once that kind ends, e.g. TYPE_FOLDER 100 syncs as 101.
     */
    static final int TYPE_FOLDER = 100, TYPE_APK = 200, TYPE_APK_SORT = 400, TYPE_RAM = 500,
            TYPE_VIDEO = 700;
    /** Folder levels that the package search goes down. */
    private static final int APK_DEPTH = 6;

    /**
     * Package entries collect here; result is constructed from this buffer's scan result.
     */
    private final JunkChildBuffer apks = new JunkChildBuffer();
    private final JunkScanResult result = new JunkScanResult(apks.getScanResult());
    private final VideoScan videoScan = new VideoScan();
    /**
     * Set by the first caller that sees no package scanner left, so onTypeDone queues at most one
     * ApkSortTask.
     */
    private final AtomicBoolean sortQueued = new AtomicBoolean();
    /**
     * Holds package names and paths from the ignore list's subPaths; addFolder skips a folder that
     * matches either.
     */
    private final Set<String> ignored = new HashSet<>();

    @Override
    public JunkScanResult getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        Context context = AppContext.getContext();
        // The ignore list is loaded before any folder is queued, because addFolder checks it while
        // queuing.
        for (JunkItemInfo info : new IgnoreStore(context).loadIgnoreList()) {
            ignored.addAll(info.subPaths);
        }
        ApkModelImpl.getInstance().getInitialList();
        String root = StoragePaths.getExternalPath();
        // Queues one package scanner per storage root, each going APK_DEPTH levels down; the
        // secondary root is used only when StoragePaths returns one.
        addTask(new ApkJunkScanner(this, TYPE_APK, apks, root, APK_DEPTH));
        String second = StoragePaths.getSecondaryPath();
        if (second != null) {
            addTask(new ApkJunkScanner(this, TYPE_APK, apks, second, APK_DEPTH));
        }
        DatabaseHelper rules = new DatabaseHelper();
        // Each rules row gives a decrypted package name, app name and path, plus a category name
        // used as stored. The path is taken as relative to the external root. The cursor is closed
        // by try-with-resources and the helper in finally.
        try (Cursor c = rules.openDatabase().rawQuery("select encrypted_app_name, encrypted_pck_name, encrypted_file_path, name"
                + " from cache_table join package_table on pck_name_id = _id", null)) {
            while (c.moveToNext()) {
                String app = DatabaseHelper.decrypt(c.getString(0));
                addFolder(DatabaseHelper.decrypt(c.getString(1)), app, c.getString(3),
                        new File(root + DatabaseHelper.decrypt(c.getString(2))));
            }
        } finally {
            rules.close();
        }
        File[] data = new File(root, "Android/data").listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the loop then runs
        // over nothing. Each entry's folder name serves as both package and app name, and this
        // app's own folder is skipped.
        for (File dir : data == null ? new File[0] : data) {
            if (!dir.getName().equals(context.getPackageName())) {
                addFolder(dir.getName(), dir.getName(), context.getString(R.string.junk_cache_folder), dir);
            }
        }
        addTask(new RamTask(this));
        addTask(new VideoTask(this));
    }

    /** Walks a folder of an app unless it is missing or ignored: an installed app's cache/ folder, or all of an uninstalled one's. */
    private void addFolder(String packageName, String appName, String name, File dir) {
        InstalledApp app = AppManager.getInstance().getInstalledApp(packageName);
        // True only when dir is <parent>/data/<packageName>, e.g.
        // <root>/Android/data/com.example.app with package com.example.app. Rules paths that are
        // laid out differently are walked as given.
        boolean appData = dir.getParentFile().getName().equals("data") && dir.getName().equals(packageName);
        // For an installed app only its cache/ subfolder is walked. For an app that is not
        // installed, the whole folder is walked and later reported as residual.
        if (app != null && appData) {
            dir = new File(dir, "cache");
        }
        // Checked after the cache/ step, so for an installed app it is the cache/ path, or the
        // package name, that must be on the ignore list.
        if (dir.isDirectory() && !ignored.contains(packageName) && !ignored.contains(dir.getPath())) {
            // An installed app's label from AppManager replaces the given app name.
            addTask(new FolderTask(this, app != null ? app.appName : appName, packageName, name, dir, app != null));
        }
    }

    @Override
    protected void onTypeDone(int type) {
        // Each package scanner syncs its finds when it ends. The sort waits until openTasks
        // reports no package scanner left.
        if (type == TYPE_APK) {
            synchronized (apks) {
                apks.sync(type);
            }
            if (openTasks(TYPE_APK) == 0 && !sortQueued.getAndSet(true)) {
                addTask(new ApkSortTask(this, TYPE_APK_SORT, apks));
            }
        } else {
            // Example: when the folder tasks (100) end, both results are synced with 101.
            apks.syncDataWhenTaskCompleted(type + 1);
            result.syncDataWhenTaskCompleted(type + 1);
        }
    }

    @Override
    protected void onFinish() {
        if (stopped) {
            // A stopped scan keeps the packages found so far, sorted by the ignore list.
            synchronized (apks) {
                apks.sync(TYPE_APK);
            }
            // executeSort runs the sort on this thread instead of queuing a task, since the scan
            // is ending.
            new ApkSortTask(this, TYPE_APK_SORT, apks).executeSort();
            apks.syncDataWhenTaskCompleted(TYPE_APK_SORT + 1);
        }
        // Both results are synced with 10000 whether the scan finished or was stopped.
        apks.syncDataWhenTaskCompleted(10000);
        result.syncDataWhenTaskCompleted(10000);
    }

    @Override
    protected void onStop() {
        // Clears the VideoScan scanning flag that VideoTask set before scan().
        videoScan.setScanning(false);
    }

    /** One app folder: its size is the sum of the files the walk finds. */
    static class FolderTask extends RootTask {
        private final String appName, packageName, name;
        private final File dir;
        private final boolean installed;
        /**
         * Bytes of every file the walk reports, summed atomically.
         */
        private final AtomicLong size = new AtomicLong();

        FolderTask(@NonNull JunkScan scan, String appName, String packageName, String name, File dir, boolean installed) {
            super(scan, TYPE_FOLDER);
            this.appName = appName;
            this.packageName = packageName;
            this.name = name;
            this.dir = dir;
            this.installed = installed;
        }

        @Override
        public void execute() {
            // Hands the walk to a DirectoryScanTask of the same type, with this task as its
            // receiver.
            collector.addTask(new DirectoryScanTask(collector, type, dir, this));
        }

        @Override
        public void scanFile(File file) {
            size.addAndGet(file.length());
        }

        @Override
        protected void onWalkDone() {
            // Empty folders, and folders whose files are all zero bytes, are not reported.
            if (size.get() == 0) {
                return;
            }
            JunkChild child;
            // An installed app gets a cache entry named by the category name; otherwise a residual
            // entry is named by the app name. Either entry starts selected and holds only this
            // folder's path.
            if (installed) {
                JunkChildCacheOfChild folder = new JunkChildCacheOfChild();
                folder.appName = appName;
                folder.packageName = packageName;
                folder.paths.add(dir.getPath());
                child = folder;
            } else {
                JunkChildResidual residual = new JunkChildResidual();
                residual.packageName = packageName;
                residual.paths.add(dir.getPath());
                child = residual;
            }
            child.name = installed ? name : appName;
            child.size = size.get();
            child.setSelect(1);
            ((JunkScan) collector).result.put(type, Collections.singletonList(child));
        }
    }

    /** The apps running now, with the memory they hold; user apps start selected. */
    static class RamTask extends BaseScanTask {
        RamTask(@NonNull JunkScan scan) {
            super(scan, TYPE_RAM);
        }

        @Override
        public void execute() {
            Context context = AppContext.getContext();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Found apps are collected, then put into the result in one call after the loop.
            List<JunkChild> found = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : processes == null
                    ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : processes) {
                // Uses the first package of the process, or its process name when the package list
                // is null or empty.
                String packageName = process.pkgList == null || process.pkgList.length == 0 ? process.processName : process.pkgList[0];
                InstalledApp app = AppManager.getInstance().getInstalledApp(packageName);
                // Skips processes that match no installed app, and this app itself.
                if (app == null || packageName.equals(context.getPackageName())) {
                    continue;
                }
                Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.pid});
                InstalledAppAndRAM ram = new InstalledAppAndRAM();
                ram.app = app;
                ram.name = app.appName;
                // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes: 2048 KB becomes
                // 2,097,152.
                ram.size = memory == null || memory.length == 0 ? 0 : memory[0].getTotalPss() * 1024L;
                ram.setSelect(app.flag == 1 ? 1 : 0);
                // Processes with no measured memory are dropped.
                if (ram.size > 0) {
                    found.add(ram);
                }
            }
            ((JunkScan) collector).result.put(type, found);
        }
    }

    /** The video caches of the rules database, through VideoScan. */
    static class VideoTask extends BaseScanTask {
        VideoTask(@NonNull JunkScan scan) {
            super(scan, TYPE_VIDEO);
        }

        @Override
        public void execute() {
            JunkScan scan = (JunkScan) collector;
            DatabaseHelper rules = new DatabaseHelper();
            // VideoScan reads the rules database opened here, and the helper is closed only after
            // scan() returns.
            scan.videoScan.setDatabase(rules.openDatabase());
            scan.videoScan.setListener(new VideoScan.VideoScanListener() {
                @Override
                public void onGroupScanPrepare() {
                }

                @Override
                public void onGroupScanCompleted(VideoCacheGroup group) {
                    // Each finished group is put into the result as it arrives, one entry per
                    // group.
                    JunkChildVideo video = new JunkChildVideo();
                    video.name = group.name;
                    video.packageName = group.packageName;
                    // VideoScan's paths are below the storage root.
                    video.paths = new ArrayList<>();
                    for (String path : group.paths) {
                        video.paths.add(StoragePaths.getExternalPath() + path);
                    }
                    video.size = group.totalSize;
                    video.setSelect(group.isSelected ? 1 : 0);
                    scan.result.put(type, Collections.singletonList(video));
                }

                @Override
                public void onGroupScanEmpty(VideoCacheGroup group) {
                }
            });
            // The scanning flag is set before scan(), and onStop clears it.
            scan.videoScan.setScanning(true);
            scan.videoScan.scan();
            rules.close();
        }
    }
}
