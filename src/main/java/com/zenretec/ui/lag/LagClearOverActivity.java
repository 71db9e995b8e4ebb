/*
 * Result screen for lag optimization. onCreate sets up the title bar and posts work to the
 * container. That posted work calls CleanLogger.markLagOptimized and puts a
 * LagOptimizeClearOverFragment into the container, built with the app count from the intent. It
 * then slides the container up from the bottom of the screen.
 */
package com.zenretec.ui.lag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvono.ActivityUtils;
import com.lorvono.CleanLogger;
import com.lorvono.ScreenUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.widget.TitleBar;

public class LagClearOverActivity extends ImmersiveActivity {
   public static final String EXTRA_APP_COUNT = "extra_app_count";
   private TitleBar titleBar;
   private FrameLayout container;

   private void onTitleBack(View v) {
      this.onBackPressed();
   }

   private void initViews() {
      this.titleBar = this.findViewById(R.id.title_bar_layout);
      this.container = this.findViewById(R.id.fl_container);
      titleBar.setOnTitleClickListener(this::onTitleBack);
      titleBar.setTitle("卡慢优化");
      titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.head_blue_gradual_start));
      // Posting delays the fragment swap until after onCreate has returned. The destroyed check
      // drops the work if the activity finished before the message ran.
      container.post(new Runnable() {
         public void run() {
            if (!ActivityUtils.isActivityDestroyed(LagClearOverActivity.this)) {
               LagClearOverActivity.this.showResultFragment(true);
            }

         }
      });
   }

   @Override
   protected int getStatusBarColor() {
      return R.color.head_blue_gradual_start;
   }

   /**
    * With immediateShow false the container is only made visible; with true it is animated in. The
    * only caller here passes true.
    */
   public void showResultFragment(boolean immediateShow) {
      if (this.container == null) {
         return;
      }
      CleanLogger.markLagOptimized();
      // The count falls back to 10 when the intent lacks the extra and to 15 when there is no
      // intent. LagOptimizeActivity fills this extra from CleanLogger.getLagAppCount.
      LagOptimizeClearOverFragment fragment = LagOptimizeClearOverFragment.newInstance(this.getIntent() != null ? this.getIntent().getIntExtra(EXTRA_APP_COUNT, 10) : 15);
      this.replaceFragment(R.id.fl_container, fragment);
      if (!immediateShow) {
         this.container.setVisibility(View.VISIBLE);
      } else {
         // Slide the result panel up from the bottom of the screen
         ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(this.container, "translationY", ScreenUtils.getScreenHeight(), 0.0F);
         // Over 600 ms the translation moves from the full screen height down to 0, so the panel
         // rises from below the screen to its laid-out position.
         slideUpAnimator.setDuration(600L);

         slideUpAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               // The container can be null if the view was never bound, so this listener checks it
               // before setting visibility.
               if (LagClearOverActivity.this.container == null) {
                  return;
               }
               LagClearOverActivity.this.container.setVisibility(View.VISIBLE);
            }
         });
         try {
            slideUpAnimator.start();
         } catch (Throwable e) {
            this.container.setTranslationY(0.0F);
         }
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setupImmersiveWindow();
      setContentView(R.layout.activity_lag_optimize_clear_over);
      initViews();
      // The container is visible before the posted slide-up runs, and the animation then moves it
      // from the screen height back to 0.
      container.setVisibility(View.VISIBLE);
      // mutate keeps the alpha change on this title bar's background drawable, so other drawables
      // built from the same resource are not affected.
      titleBar.getBackground().mutate().setAlpha(255);
   }
}
