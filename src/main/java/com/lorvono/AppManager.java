package com.lorvono;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretec.library.datacenter.model.InstalledApp;

/** Answers which apps are installed, from the package manager. */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The installed app of this package, or null when it is not installed. */
    public InstalledApp getInstalledApp(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            InstalledApp app = new InstalledApp();
            app.packageName = packageName;
            app.versionCode = info.versionCode;
            ApplicationInfo ai = info.applicationInfo;
            app.appName = ai == null ? packageName : String.valueOf(pm.getApplicationLabel(ai));
            app.flag = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 0 : 1;
            return app;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public boolean isInstalled(String packageName) {
        return packageName != null && getInstalledApp(packageName) != null;
    }
}
