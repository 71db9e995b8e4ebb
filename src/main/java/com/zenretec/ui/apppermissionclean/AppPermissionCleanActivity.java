/*
 * Hosts the permission-clean flow in a single container. It first shows AppPermissionCleanFragment
 * under an orange header. When that fragment reports onCleanOver to this activity, its registered
 * listener, it swaps in AppPermissionCleanOverFragment under a blue header and slides the
 * container up from below the screen. If the activity is recreated with the finish fragment
 * already restored, it only repaints the header blue and does not show the clean fragment again.
 */
package com.zenretec.ui.apppermissionclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.ScreenUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.widget.TitleBar;

public class AppPermissionCleanActivity extends BaseActivity implements AppPermissionScanListener {
  private View maskView;
  private TitleBar titleBar;
  private FrameLayout container;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_permission_clean);
    initViews();
    adjustMaskHeight();
    // 详情页; a finish page restored after a recreation stays, under its blue header
    if (getSupportFragmentManager().findFragmentByTag("AppPermissionCleanOverFragment") != null) {
      maskView.setBackgroundResource(R.color.main_blue);
      titleBar.setBackgroundResource(R.color.main_blue);
    } else {
      showCleanFragment();
    }
  }

  private void initViews() {
    maskView = findViewById(R.id.mask_view);
    // Red lasts only until onCreate sets orange (or blue, for a restored finish page) later.
    maskView.setBackgroundResource(R.color.clean_bg_red);
    titleBar = findView(R.id.title_bar);
    container = findView(R.id.fl_container);
    titleBar.setOnTitleClickListener(this::onTitleClick);
  }

  /**
   * 调整遮罩区高度
   */
  private void adjustMaskHeight() {
    // A height of zero or less leaves the mask at its layout height and the status bar untouched.
    int maskHeight = CleanPrefs.getStatusBarHeight();
    if (maskHeight <= 0) {
      return;
    }
    CleanPrefs.setStatusBarTranslucent(this, true);
    CleanPrefs.setStatusBarMode(this, false);

    maskView = findViewById(R.id.mask_view);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
    // The mask is sized to the status bar height so the colored header continues behind the
    // translucent status bar.
    layoutParams.height = maskHeight;
    maskView.setVisibility(View.VISIBLE);
    maskView.setLayoutParams(layoutParams);
  }

  private void onTitleClick(View v) {
    finish();
  }

  private void showCleanFragment() {
    if (maskView != null) {
      maskView.setVisibility(View.VISIBLE);
      maskView.setBackgroundResource(R.color.clean_bg_orange);
    }
    if (titleBar != null) {
      titleBar.setVisibility(View.VISIBLE);
      titleBar.setBackgroundResource(R.color.clean_bg_orange);
    }

    // Each call creates a fresh fragment with this activity as its listener. replace drops
    // whatever fragment the container held, and commitAllowingStateLoss lets the commit run even
    // after state is saved.
    AppPermissionCleanFragment cleanFragment = new AppPermissionCleanFragment();
    cleanFragment.setScanListener(this);
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, cleanFragment,
      "cleanFragment").commitAllowingStateLoss();
  }

  @Override
  public void onScanFinish() {

  }

  @Override
  public void onCleanOver() {
    // The callback can arrive after the activity is gone; returning here keeps the views and
    // fragment transactions from being touched then.
    if (ActivityUtils.isActivityDestroyed(this)) {
      return;
    }
    if (null != maskView) {
      maskView.setVisibility(View.VISIBLE);
      maskView.setBackgroundResource(R.color.main_blue);
    }

    if (null != titleBar) {
      titleBar.setVisibility(View.VISIBLE);
      titleBar.setBackgroundResource(R.color.main_blue);
    }

    showCleanOver(true);
  }

  /**
   * 展示清理后的结果页
   */
  public void showCleanOver(final boolean hasCleanAnimation) {
    // If initViews found no container, neither the fragment swap nor the animation happens.
    if (container == null) {
      return;
    }

    AppPermissionCleanOverFragment fragment = AppPermissionCleanOverFragment.newInstance();
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment,
      "AppPermissionCleanOverFragment").commitAllowingStateLoss();

    // Without animation, the container is only made visible where it already is.
    if (!hasCleanAnimation) {
      container.setVisibility(View.VISIBLE);
      return;
    }

    // translationY runs from the full screen height down to 0 over 600 ms, so the container starts
    // just below the screen and slides into place.
    ObjectAnimator objectAnimator =
      ObjectAnimator.ofFloat(container, "translationY",
        ScreenUtils.getScreenHeight(), 0F);
    objectAnimator.setDuration(600L);
    objectAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(final Animator animation) {
        if (container == null) {
          return;
        }
        // Visibility is switched on only once the animation starts, so the container first appears
        // already pushed below the screen.
        container.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(final Animator animation) {
      }
    });
    try {
      objectAnimator.start();
    } catch (Throwable throwable) {
      // If starting the animator throws, the container is placed straight at its final position.
      container.setTranslationY(0F);
    }
  }
}
