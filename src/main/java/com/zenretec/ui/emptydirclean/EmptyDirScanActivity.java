/*
 * Entry screen for the empty-folder scan. It shows EmptyDirScanFragment and starts a fresh scan.
 * When the fragment reports onScanFinish, it opens EmptyDirCleanActivity and finishes itself, so
 * Back does not return to the scan. The fragment is looked up by tag so that a recreated activity
 * reuses it.
 */
package com.zenretec.ui.emptydirclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvono.ActivityUtils;
import com.lorvono.CleanPrefs;
import com.lorvono.ScanItem;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;

import java.util.ArrayList;

public class EmptyDirScanActivity extends BaseActivity implements EmptyDirScanListener {
    private void initDefaults() {
    }

    private void showScanFragment() {
        // After a recreation the restored fragment is kept and given this listener, not doubled.
        EmptyDirScanFragment restored =
                (EmptyDirScanFragment) getSupportFragmentManager().findFragmentByTag("ScanFragment");
        if (restored != null) {
            restored.setListener(this);
            return;
        }
        EmptyDirScanFragment fragment = new EmptyDirScanFragment();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment, "ScanFragment")
                .commitAllowingStateLoss();

    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EmptyDirScanActivity.class);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void setupScanStatusBar() {
        // With no known status bar height, the window is left as it is.
        if (CleanPrefs.getStatusBarHeight() <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_dir_scan);
        initDefaults();
        setupScanStatusBar();
        showScanFragment();
        // The page always scans afresh: a result ScanManager kept from an earlier visit is dropped.
        ScanManager.clearCache(15);
        ScanManager.startScan(15);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("emptyDir")
                .setPageName("cartoon")
                .build());
    }

    @Override
    public void onScanFinish() {
        // A finish callback that arrives after destruction starts nothing.
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // The clean screen's list fragment then reads this scan's result from ScanManager.
        startActivity(new Intent(this, EmptyDirCleanActivity.class));
        finish();
    }

    @Override
    public void onClean(long size, ArrayList<ScanItem> items) {

    }
}
