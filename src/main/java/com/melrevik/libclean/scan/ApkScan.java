/*
 * Builds an ApkData for one package file and gives it a type from whether the file is readable,
 * whether the package manager can parse it, and the installed app's version code. It then wraps
 * the data in an ApkSubItem and adds it to the shared ApkModelImpl, so parse both returns the data
 * and feeds the model. The model's lock is held across checkRepeat and addNewItem, so parallel
 * scans cannot slip in between the check and the add.
 */
package com.melrevik.libclean.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lorvono.AppContext;
import com.lorvono.AppManager;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Reads a package file and tells its kind (ApkData.mType) against the installed apps. */
public class ApkScan {
    /** The system download folder. */
    public static final String APK_DIR = "/" + Environment.DIRECTORY_DOWNLOADS + "/";
    /** A package of an app that is not installed counts as old after this long. */
    static final long OLD_AGE = TimeUnit.DAYS.toMillis(30);

    public static boolean isInstalled(String packageName) {
        return AppManager.getInstance().isInstalled(packageName);
    }

    /**
     * The file's data and kind: 8 unreadable, 3 broken; else against the installed version 1 older,
     * 2 the same, 7 newer; not installed 5 old, 6 recent. A second copy of a package and version
     * found in the same scan becomes 4 (ApkModelImpl).
     */
    public static ApkData parse(File file) {
        ApkData data = new ApkData();
        data.mApkPath = file.getPath();
        data.mAppName = file.getName();
        data.mAppBytes = file.length();
        data.mLastModified = file.lastModified();
        PackageManager pm = AppContext.getContext().getPackageManager();
        // Unreadable or empty files skip the package manager. A null result means type 3 for a
        // readable, non-empty file, and type 8 otherwise.
        PackageInfo info = file.canRead() && file.length() > 0 ? pm.getPackageArchiveInfo(data.mApkPath, 0) : null;
        if (info == null) {
            data.mType = file.canRead() && file.length() > 0 ? 3 : 8;
        } else {
            data.mPackageName = info.packageName;
            data.mAppVersion = info.versionName;
            data.mVersionCode = info.versionCode;
            ApplicationInfo ai = info.applicationInfo;
            if (ai != null) {
                // Pointing both source paths at the archive lets getApplicationLabel read the
                // label from the file itself; without a label the file name stays as the app name.
                ai.sourceDir = data.mApkPath;
                ai.publicSourceDir = data.mApkPath;
                data.mAppName = String.valueOf(pm.getApplicationLabel(ai));
            }
            InstalledApp app = AppManager.getInstance().getInstalledApp(info.packageName);
            if (app == null) {
                // With no installed copy, a file last modified 31 days ago gives 5 and one from 10
                // days ago gives 6.
                data.mType = System.currentTimeMillis() - data.mLastModified > OLD_AGE ? 5 : 6;
            } else {
                // Compares version codes: a file at 10 against an installed 12 gives 1, 12 gives
                // 2, and 15 gives 7.
                data.mType = data.mVersionCode < app.versionCode ? 1 : data.mVersionCode == app.versionCode ? 2 : 7;
            }
        }
        ApkSubItem item = new ApkSubItem();
        item.mApkData = data;
        // Types 6 and 7 go to group 1 and start unchecked; every other type, 3 and 8 included,
        // goes to group 0 and starts checked.
        item.mGroupType = data.mType == 6 || data.mType == 7 ? 1 : 0;
        item.isChecked = item.mGroupType == 0;
        ApkModelImpl model = ApkModelImpl.getInstance();
        synchronized (model) {
            model.checkRepeat(item);
            model.addNewItem(item);
        }
        return data;
    }
}
