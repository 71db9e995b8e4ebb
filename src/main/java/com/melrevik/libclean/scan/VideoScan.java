/*
 * Scans a SQLite database of app packages and their video file paths, and reports how much of that
 * video content exists on external storage for each installed app. scan() runs on the calling
 * thread. For each row of package_table whose decoded names are non-empty and whose package is
 * installed, it queries video_table by that row's _id, sums the file sizes into a VideoCacheGroup,
 * and passes any group with a positive total to the listener. After the loop, each of four
 * hard-coded packages that is installed but produced no completed group is sent to
 * onGroupScanEmpty with a fixed display name. scan() returns at once when no database is set, and
 * it stops at the first row it reads while scanning is false, so setScanning(true) is needed
 * first.
 */
package com.melrevik.libclean.scan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.db.DatabaseHelper;
import com.melrevik.libclean.mode.VideoCacheGroup;
import com.lorvono.AppManager;
import com.lorvono.FileSizeCalculator;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoScan {

    private VideoScanListener listener;
    /**
     * Cancellation flag, read before each package row and each video row. It starts false, so a
     * scan stops at its first row until setScanning(true) is called.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * scan() may replace this with a newly opened database when it finds the current one closed,
     * so getDatabase() can return a different instance afterwards.
     */
    private SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public boolean isScanning() {
        return scanning.get();
    }

    public void setListener(VideoScanListener listener) {
        this.listener = listener;
    }

    /**
     * onGroupScanPrepare fires once per package row, before that row is filtered, so it can fire
     * for apps that never produce a completed or empty callback.
     */
    public interface VideoScanListener {

        void onGroupScanPrepare();

        void onGroupScanCompleted(VideoCacheGroup group);

        void onGroupScanEmpty(VideoCacheGroup group);
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void scan() {
        // Stored paths are resolved under external storage, so without mounted storage nothing is
        // scanned or reported.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return;
        if (database == null)
            return;
        // A closed handle is swapped for a fresh one from DatabaseHelper. A null field is not
        // replaced; it already ended the scan above.
        if (!database.isOpen()) {
            database = null;
            database = new DatabaseHelper().openDatabase();
        }
        String externalCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String packageSql = "SELECT * FROM package_table";
        Cursor packageCursor = null;
        Cursor videoCursor = null;
        VideoCacheGroup videoCacheGroup = null;
        // Each flag stays true until a group for its package is reported as completed. Flags still
        // true after the loop trigger onGroupScanEmpty.
        boolean isEmptyWechat = true;
        boolean isEmptyKuaishou = true;
        boolean isEmptyDouyin = true;
        boolean isEmptyWeishi = true;
        try {
            packageCursor = database.rawQuery(packageSql, null);
            while (packageCursor != null && packageCursor.moveToNext()) {
                // Cancelling returns directly, which skips the empty-group reports. The finally
                // block still runs and closes the cursors.
                if (!scanning.get()) {
                    packageCursor.close();
                    return;
                }
                if (listener != null) {
                    listener.onGroupScanPrepare();
                }
                String dbAppName = packageCursor.getString(packageCursor.getColumnIndex("encrypted_app_name"));
                dbAppName = DatabaseHelper.decrypt(dbAppName);
                String packageName = packageCursor.getString(packageCursor.getColumnIndex("encrypted_pck_name"));
                packageName = DatabaseHelper.decrypt(packageName);
                int packageId = packageCursor.getInt(packageCursor.getColumnIndex("_id"));
                // Rows with an empty decoded name or package name, or whose package is not
                // installed, are skipped after onGroupScanPrepare has already fired.
                if (TextUtils.isEmpty(dbAppName) || TextUtils.isEmpty(packageName) || !AppManager.getInstance().isInstalled(packageName)) {
                    continue;
                }
                InstalledApp app = AppManager.getInstance().getInstalledApp(packageName);
                String appName;
                // The installed app's label takes precedence over the stored name. The stored name
                // is used only when the label is missing or empty.
                if (app != null && !TextUtils.isEmpty(app.appName)) {
                    appName = app.appName;
                } else {
                    appName = dbAppName;
                }

                String videoSql = "SELECT * FROM video_table WHERE pck_name_id = ?";
                // 单个应用的视频扫描出错时跳过该应用，继续扫描下一个
                try {
                    // Checked again for every package, because the handle can be closed between
                    // queries.
                    if (!database.isOpen()) {
                        database = null;
                        database = new DatabaseHelper().openDatabase();
                    }
                    // The package row's _id is the key into video_table and is passed as a string
                    // bind argument.
                    videoCursor = database.rawQuery(videoSql, new String[]{packageId + ""});
                    // A fresh group is made for each package. Its name and packageName are set
                    // only once a row with a non-empty path is seen, so a package with no usable
                    // paths leaves them null and totalSize at 0.
                    videoCacheGroup = new VideoCacheGroup();
                    while (videoCursor != null && videoCursor.moveToNext()) {
                        if (!scanning.get()) {
                            packageCursor.close();
                            videoCursor.close();
                            return;
                        }

                        String filepath = videoCursor.getString(videoCursor.getColumnIndex("encrypted_file_path"));
                        filepath = DatabaseHelper.decrypt(filepath);
                        int proposal = videoCursor.getInt(videoCursor.getColumnIndex("proposal"));
                        int canPreview = videoCursor.getInt(videoCursor.getColumnIndex("canPreview"));
                        if (TextUtils.isEmpty(filepath)) {
                            continue;
                        }
                        // Every path row overwrites these fields, so the group keeps the
                        // canPreview and proposal of its last non-empty row. For example, rows
                        // with proposal 1 and then 0 end with isSelected false.
                        videoCacheGroup.canPreview = canPreview;
                        videoCacheGroup.name = appName;
                        videoCacheGroup.packageName = packageName;
                        videoCacheGroup.isSelected = proposal == 1;
                        videoCacheGroup.isExpanded = canPreview == 1;
                        // The stored path is appended to the external storage root with no
                        // separator added. Each file's computed size is added to the running
                        // total.
                        videoCacheGroup.totalSize += FileSizeCalculator.calculateSize(new File(externalCardPath + filepath), 0);
                        if (videoCacheGroup.paths == null) {
                            videoCacheGroup.paths = new ArrayList<>();
                        }
                        videoCacheGroup.paths.add(filepath);
                    }

                    // Only a positive total counts. A package whose files all measure 0 is neither
                    // reported as completed nor marked non-empty, and with a null listener no
                    // package is marked at all.
                    if (listener != null && videoCacheGroup.totalSize > 0) {
                        listener.onGroupScanCompleted(videoCacheGroup);
                        if ("com.ss.android.ugc.aweme".equals(videoCacheGroup.packageName)) {
                            isEmptyDouyin = false;
                        } else if ("com.tencent.mm".equals(videoCacheGroup.packageName)) {
                            isEmptyWechat = false;
                        } else if ("com.smile.gifmaker".equals(videoCacheGroup.packageName)) {
                            isEmptyKuaishou = false;
                        } else if ("com.tencent.weishi".equals(videoCacheGroup.packageName)) {
                            isEmptyWeishi = false;
                        }
                    }
                } catch (Throwable ignored) {
                }
                // The video cursor is closed after each package so the shared variable does not
                // keep the previous query open when it is reassigned.
                if (videoCursor != null)
                    try {
                        if (!videoCursor.isClosed())
                            videoCursor.close();
                    } catch (Throwable ignored) {
                    }
            }

            // Reached only when the package loop finishes without cancellation. An installed
            // package whose flag is still true gets a group with only packageName and name set.
            if (isEmptyWechat && AppManager.getInstance().isInstalled("com.tencent.mm")) {
                VideoCacheGroup group = new VideoCacheGroup();
                group.packageName = "com.tencent.mm";
                group.name = "微信视频号";
                listener.onGroupScanEmpty(group);
            }
            if (isEmptyKuaishou && AppManager.getInstance().isInstalled("com.smile.gifmaker")) {
                VideoCacheGroup group = new VideoCacheGroup();
                group.packageName = "com.smile.gifmaker";
                group.name = "快手";
                listener.onGroupScanEmpty(group);
            }
            if (isEmptyDouyin && AppManager.getInstance().isInstalled("com.ss.android.ugc.aweme")) {
                VideoCacheGroup group = new VideoCacheGroup();
                group.packageName = "com.ss.android.ugc.aweme";
                group.name = "抖音";
                listener.onGroupScanEmpty(group);
            }
            if (isEmptyWeishi && AppManager.getInstance().isInstalled("com.tencent.weishi")) {
                VideoCacheGroup group = new VideoCacheGroup();
                group.packageName = "com.tencent.weishi";
                group.name = "微视";
                listener.onGroupScanEmpty(group);
            }

        } catch (Throwable t) {
        } finally {
            // Closes any cursor still open after a return, an exception or normal completion. A
            // failure anywhere outside a single package's video query ends the scan silently
            // through the catch above, and errors while closing are swallowed too.
            if (packageCursor != null)
                try {
                    if (!packageCursor.isClosed())
                        packageCursor.close();
                } catch (Throwable ignored) {
                }
            if (videoCursor != null)
                try {
                    if (!videoCursor.isClosed())
                        videoCursor.close();
                } catch (Throwable ignored) {
                }
        }
    }

    public void setScanning(boolean scanning) {
        // getAndSet discards the old value, so this works as a plain atomic write that a running
        // scan picks up at its next row.
        this.scanning.getAndSet(scanning);
    }
}
