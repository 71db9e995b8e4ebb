/*
 * Inflates its layout and, on a new thread, asks ActivityManager to stop every other running
 * package, logs the count with CleanLogger, then hands it to showResult. showResult opens
 * LagClearOverActivity with that count and finishes the host. Each onCreateView starts this work
 * again.
 */
package com.zenretec.ui.lag;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lorvono.ActivityUtils;
import com.lorvono.CleanLogger;
import com.lorvono.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The lag optimiser: stops the background processes of every other running app (ActivityManager),
 * stores how many apps it stopped, then opens LagClearOverActivity with that count.
 */
public class LagOptimizeFragment extends BaseFragment {

    public static LagOptimizeFragment newInstance() {
        return new LagOptimizeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lag_optimize, container, false);
        Context context = requireContext().getApplicationContext();
        // Stopping processes runs off the calling thread; the result goes back through
        // ThreadUtils.postDelayed with no delay.
        new Thread(() -> {
            int count = stopBackgroundApps(context);
            CleanLogger.setLagAppCount(count);
            ThreadUtils.postDelayed(() -> showResult(count), 0);
        }).start();
        return root;
    }

    /** Stops the running apps other than this one; returns how many. */
    static int stopBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A linked set keeps each package once, in the order first seen; e.g. two processes of one
        // package and one process of another count as 2.
        Set<String> packages = new LinkedHashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes == null
                ? java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes) {
            // The first entry of pkgList names the process's package; the process name is used
            // when that list is absent or empty.
            String packageName = process.pkgList == null || process.pkgList.length == 0 ? process.processName : process.pkgList[0];
            // This app's own package is skipped, so it never stops itself.
            if (packageName != null && !packageName.equals(context.getPackageName())) {
                packages.add(packageName);
            }
        }
        for (String packageName : packages) {
            am.killBackgroundProcesses(packageName);
        }
        // The count is of packages asked to stop, not of processes checked as gone.
        return packages.size();
    }

    private void showResult(int count) {
        FragmentActivity activity = getActivity();
        // Returns without navigating when the host is gone, since the result can arrive after the
        // user has left the page.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        activity.startActivity(new Intent(activity, LagClearOverActivity.class)
                .putExtra(LagClearOverActivity.EXTRA_APP_COUNT, count));
        // Finishing the host means Back from the result page does not return to the optimiser.
        activity.finish();
    }
}
