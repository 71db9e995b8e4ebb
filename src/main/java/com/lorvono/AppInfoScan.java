/*
 * Scan collector that, when started, lists every installed non-system package with its label, its
 * version code and the byte length of its base APK. It then puts the list into its AppScanResult
 * under task type 0.
 */
package com.lorvono;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Scan 12: the user-installed apps with the size of their package files. */
public class AppInfoScan extends ScanCollector<AppScanResult> {
    private final AppScanResult result = new AppScanResult();

    @Override
    public AppScanResult getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        List<InstalledApp> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = info.applicationInfo;
            // Packages without application info are skipped along with system apps.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            InstalledApp app = new InstalledApp();
            app.packageName = info.packageName;
            app.appName = String.valueOf(pm.getApplicationLabel(ai));
            app.versionCode = info.versionCode;
            app.flag = 1;
            // Only the file at sourceDir is measured, so data and cache are not counted;
            // File.length gives 0 for a missing file.
            app.size = ai.sourceDir == null ? 0 : new File(ai.sourceDir).length();
            apps.add(app);
        }
        result.put(0, apps);
    }
}
