/*
 * Finds APK files during a directory scan and passes each usable one to the shared data sink as a
 * JunkChild, with its tip and default selection set from the parsed package type. Subdirectories
 * and document-tree URIs are not walked here but queued on the collector as new tasks with the
 * same type and sink. handleFile parses each file that FileNameUtil accepts through ApkScan and
 * drops files that fail to parse and those of types 6 and 7.
 */
package com.lorvono;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrevik.libclean.R;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;

import java.io.File;

/**
 * 类的用途：安装包扫描
 **/
public class ApkJunkScanner extends BaseFileScanner {

    /**
     * Every task queued from this one shares this sink, so all APKs of one scan land in the same
     * place.
     */
    private ScanDataFactory<?, ?> dataSink;

    public ApkJunkScanner(@NonNull ScanCollector<?> collector, int scanType, ScanDataFactory<?, ?> sink, String rootDir, int depth) {
        super(collector, scanType, rootDir, depth);
        dataSink = sink;
    }

    @Override
    protected void scanDirectory(@NonNull String rootDir, int depth) {
        if (collector != null) {
            // Each subdirectory becomes its own task on the collector and is not scanned
            // recursively in this call.
            collector.addTask(new ApkJunkScanner(collector, type, dataSink, rootDir, depth));
        }
    }

    @Override
    protected void onDirectoryFound(@NonNull File dir) {
        // APK 扫描不需要特殊处理
    }

    @Override
    protected void handleFile(@NonNull File file) {
        if (file == null) {
            return;
        }
        String name = file.getName();
        if (!FileNameUtil.isApkFile(name)) {
            return;
        }
        String path = file.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ApkData apkData = ApkScan.parse(file);
        if (apkData == null) {
            return;
        }
        // Types 6 and 7 never reach the sink: the first check returns early for them on the listed
        // download paths or when the package is installed, and the second check skips them
        // everywhere else.
        boolean isSpecialPath = path.contains(ApkScan.APK_DIR) ||
                path.contains("/2345ZSDownload/") ||
                path.contains(ScanConfig.DOWNLOAD_DIR + File.separator + "apk");
        if (isSpecialPath || ApkScan.isInstalled(apkData.mPackageName)) {
            if (apkData.mType == 6 ||
                    apkData.mType == 7) {
                return;
            }
        }
        if (apkData.mType != 6 &&
                apkData.mType != 7) {
            if (dataSink != null) {
                dataSink.put(toJunkChild(apkData), type);
            }
        }
    }

    /**
     * Tree URIs are handed to a DocumentTreeScanTask; a null URI or empty tree string queues
     * nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void scanUri(Uri uri, String treeUri) {
        if (collector != null && uri != null && !TextUtils.isEmpty(treeUri)) {
            collector.addTask(new DocumentTreeScanTask(collector, type, dataSink, uri, 0));
        }
    }

    /**
     * Also writes the tip string into the given ApkData. Types 1, 2, 3, 4, 5 and 8 are
     * preselected, 6 and 7 only get a tip, and any other type gets neither; a null input gives
     * null.
     */
    public static JunkChild toJunkChild(ApkData apkData) {
        if (apkData == null) {
            return null;
        }
        JunkChildApk result = new JunkChildApk();
        result.mApkData = apkData;
        result.size = apkData.mAppBytes;
        result.name = apkData.mAppName;
        switch (apkData.mType) {
            case 7:
                apkData.mTips = AppContext.getContext().getString(R.string.new_version_apk);
                break;
            case 2:
                result.setSelect(1);
                apkData.mTips = AppContext.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                result.setSelect(1);
                apkData.mTips = AppContext.getContext().getString(R.string.broken_apk);
                break;
            case 1:
                result.setSelect(1);
                apkData.mTips = AppContext.getContext().getString(R.string.old_version_apk);
                break;
            case 4:
                result.setSelect(1);
                apkData.mTips = AppContext.getContext().getString(R.string.duplicate_apk);
                break;
            case 5:
                result.setSelect(1);
                apkData.mTips = AppContext.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                apkData.mTips = AppContext.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 8:
                apkData.mTips = AppContext.getContext().getString(R.string.un_read_apk);
                result.setSelect(1);
                break;
        }
        return result;
    }
}
