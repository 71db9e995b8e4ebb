/*
 * Starts the root-directory scan and shows RootDirScanFragment while it runs. When the fragment
 * reports the scan finished, it opens RootDirCleanActivity and closes itself. It only acts on
 * onScanFinish; onClean is left empty.
 */
package com.zenretec.ui.rootdirclean;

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

public class RootDirScanActivity extends BaseActivity implements RootDirScanListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root_dir_scan);
        initPlaceholder();
        applyStatusBarPadding();
        addScanFragment();

        // The fragment asks ScanManager about this same scan id before it reports the scan as
        // finished.
        // The page always scans afresh: a result ScanManager kept from an earlier visit is dropped.
        ScanManager.clearCache(14);
        ScanManager.startScan(14);

        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("rootDir").setPageName("cartoon").build());
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity, so
     * the flag is added only then. A null context is ignored.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RootDirScanActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initPlaceholder() {
    }

    /**
     * Same status bar handling as the clean page, but without resizing a mask view.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = CleanPrefs.getStatusBarHeight();
        if (statusBarHeight <= 0) return;
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
    }

    /**
     * Added rather than replaced into fl_container. The fragment only reaches this activity
     * through the listener set here.
     */
    private void addScanFragment() {
        RootDirScanFragment scanFragment = new RootDirScanFragment();
        scanFragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, scanFragment, "ScanFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onScanFinish() {
        // Skips the hand-off once the activity is destroyed.
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        // Finishing here takes the scan page off the task, so Back on the clean page does not
        // return to the scan.
        startActivity(new Intent(this, RootDirCleanActivity.class));
        finish();
    }

    @Override
    public void onClean(long selectSize, ArrayList<ScanItem> selectItems) {
        // do nothing
    }
}
