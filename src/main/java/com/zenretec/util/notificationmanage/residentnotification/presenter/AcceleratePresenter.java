/*
 * Runs the accelerate flow in three hops: on the caller's thread the view starts its animation,
 * then a new thread stops the background apps and reads the memory percent, then the main-thread
 * handler hands the results to the view. The result is posted late enough that the animation has
 * played for MIN_ANIM_MILLIS since start. The view gets the percent first, then its tag, then the
 * result texts, in that order.
 */
package com.zenretec.util.notificationmanage.residentnotification.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvono.AppContext;
import com.lorvono.AppManager;
import com.lorvono.MemoryConfig;
import com.melrevik.libclean.CleanHelper;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Accelerate: while the view plays its animation, the background processes of the other installed
 * apps that run are ended (CleanHelper.cleanRam); then the view shows how many apps were stopped and
 * the memory now in use.
 */
public class AcceleratePresenter {
    /** The accelerate animation plays at least this long before the result. */
    private static final long MIN_ANIM_MILLIS = 2000;
    private final AccelerateView view;
    private final int cleanType;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AcceleratePresenter(AccelerateView view, int cleanType) {
        this.view = view;
        this.cleanType = cleanType;
    }

    public void startAccelerateAnim() {
        view.showAccelerateAnim();
        long start = System.currentTimeMillis();
        new Thread(() -> {
            int stopped = stopBackgroundApps();
            int percent = MemoryConfig.readMemoryPercent();
            Context context = AppContext.getContext();
            // The delay is what remains of the minimum: work that took 500 ms gives 2000 - 500 =
            // 1500 ms, and work that took 2500 ms gives -500, clamped to 0.
            main.postDelayed(() -> {
                view.updateMemoryPercent(percent);
                view.setViewTag("accelerate_" + cleanType);
                // A count of 0 picks the best-state text; any other count is formatted into the
                // result text.
                view.showAccelerateResultAnim(stopped > 0 ? context.getString(R.string.accelerate_result, stopped)
                        : context.getString(R.string.accelerate_best), context.getString(R.string.accelerate_tips, percent));
            }, Math.max(0, start + MIN_ANIM_MILLIS - System.currentTimeMillis()));
        }).start();
    }

    /** The installed apps, other than this one, whose processes ran; each one's background processes are ended. */
    private int stopBackgroundApps() {
        Context context = AppContext.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Set<String> stopped = new LinkedHashSet<>();
        // A null process list counts as empty, so the result is then 0.
        for (ActivityManager.RunningAppProcessInfo process : processes == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : processes) {
            // A process with no package list is looked up by its process name.
            String packageName = process.pkgList == null || process.pkgList.length == 0 ? process.processName : process.pkgList[0];
            InstalledApp app = AppManager.getInstance().getInstalledApp(packageName);
            // The set's add is reached only for known apps other than this one, and it returns
            // false for a repeat, so several processes of one package clean it once and count
            // once.
            if (app == null || packageName.equals(context.getPackageName()) || !stopped.add(packageName)) {
                continue;
            }
            InstalledAppAndRAM ram = new InstalledAppAndRAM();
            ram.app = app;
            CleanHelper.cleanRam(context, ram);
        }
        return stopped.size();
    }
}
