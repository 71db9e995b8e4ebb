/*
 * Singleton that answers installed-app queries straight from PackageManager on each call, so there
 * is no cache to load. It also relays package removals to the registered CleanObservers. The first
 * register call creates one broadcast receiver for ACTION_PACKAGE_REMOVED and registers it on the
 * application context. Each full removal is then sent to every observer as a Pair tagged
 * "pref.app.remove".
 */
package com.lorvono;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Answers which apps are installed, from the package manager. */
public class AppManager implements EventSubject {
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
            // flag is 0 for system apps and 1 otherwise; AppInfoScan sets 1 for the user apps it
            // lists.
            app.flag = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 0 : 1;
            return app;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Any lookup error, including a runtime error from the package manager, counts as not
            // installed.
            return null;
        }
    }

    public boolean isInstalled(String packageName) {
        // A null package name is answered false without a lookup.
        return packageName != null && getInstalledApp(packageName) != null;
    }

    /**
     * Copy-on-write so notifyRemoved can loop while observers register or leave on other threads.
     */
    private final List<CleanObserver> observers = new CopyOnWriteArrayList<>();
    private BroadcastReceiver removalReceiver;

    /** The installed apps are read from the package manager when asked, so they are always at hand. */
    public boolean isLoaded() {
        return true;
    }

    /** The observer hears Pair("pref.app.remove", package) when an app is uninstalled. */
    @Override
    public synchronized void register(CleanObserver observer) {
        observers.add(observer);
        // The receiver is created once, under the method's lock, so further register calls add
        // observers without adding receivers.
        if (removalReceiver == null) {
            removalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Updates send REMOVED with EXTRA_REPLACING true and are skipped; the
                    // scheme-specific part of a package: URI is the package name.
                    if (intent.getData() != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        notifyRemoved(intent.getData().getSchemeSpecificPart());
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            AppContext.getContext().registerReceiver(removalReceiver, filter);
        }
    }

    @Override
    public void unregister(CleanObserver observer) {
        observers.remove(observer);
    }

    void notifyRemoved(String packageName) {
        for (CleanObserver observer : observers) {
            observer.update(this, new Pair<>("pref.app.remove", packageName));
        }
    }
}
