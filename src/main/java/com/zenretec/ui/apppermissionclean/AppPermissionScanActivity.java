/*
 * Runs the permission scan and forwards the user to the clean page. start asks
 * ARouterUtils.checkVipSimple first and launches only when the answer is TRUE. onCreate shows
 * AppPermissionScanFragment with this activity as its listener, then clears the cached result for
 * id 10 and starts a new scan. When onScanFinish arrives, it opens AppPermissionCleanActivity and
 * finishes itself.
 */
package com.zenretec.ui.apppermissionclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvono.ARouterUtils;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.lorvono.ScanManager;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.base.activity.BaseActivity;

public class AppPermissionScanActivity extends BaseActivity implements AppPermissionScanListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_permission_scan);
    setupEmpty();
    adjustMaskHeight();
    showScanFragment();
    // 开始扫描应用权限
    // The page always scans afresh: a result ScanManager kept from an earlier visit is dropped.
    ScanManager.clearCache(10);
    ScanManager.startScan(10);
    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("safe")
      .setPageName("cartoon").build());
  }

  private void setupEmpty() {

  }

  private void showScanFragment() {
    // After a recreation the restored fragment is kept and given this listener, not doubled.
    AppPermissionScanFragment restored =
      (AppPermissionScanFragment) getSupportFragmentManager().findFragmentByTag("ScanFragment");
    if (restored != null) {
      restored.setScanListener(this);
      return;
    }
    AppPermissionScanFragment scanFragment = new AppPermissionScanFragment();
    scanFragment.setScanListener(this);
    getSupportFragmentManager().beginTransaction()
      .add(R.id.fl_container, scanFragment, "ScanFragment").commitAllowingStateLoss();
  }

  public static void start(Context context) {
    if (context == null) {
      return;
    }
    // The launch is gated by ARouterUtils.checkVipSimple on the top activity and proceeds only when the
    // callback delivers TRUE.
    ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(),
      AppPermissionScanActivity.class.getSimpleName(),
      aBoolean -> startIfTrue(context, aBoolean));
  }

  private static void startIfTrue(Context context, Boolean isTrue) {
    // The comparison with Boolean.TRUE also turns away null, so both FALSE and null stop here.
    if (isTrue != Boolean.TRUE) {
      return;
    }
    Intent intent = new Intent(context, AppPermissionScanActivity.class);
    // A non-activity context, such as the application, needs NEW_TASK to start an activity.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /**
   * 调整遮罩区高度
   */
  private void adjustMaskHeight() {
    // Unlike the clean page, only the status bar is changed here; no mask view is resized.
    int maskHeight = CleanPrefs.getStatusBarHeight();
    if (maskHeight <= 0) {
      return;
    }
    CleanPrefs.setStatusBarTranslucent(this, true);
    CleanPrefs.setStatusBarMode(this, false);
  }

  @Override
  public void onScanFinish() {
    // A scan can finish after the activity is gone; then nothing is started.
    if (ActivityUtils.isActivityDestroyed(this)) {
      return;
    }
    Intent intent = new Intent(this, AppPermissionCleanActivity.class);
    startActivity(intent);
    // Finishing after the start takes the scan page off the back stack, so Back from the clean
    // page does not return to it.
    finish();
  }

  @Override
  public void onCleanOver() {

  }
}
