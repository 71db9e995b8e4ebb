/*
 * Hosts the virus-scan screen: if the last recorded clean was less than ten minutes ago it shows
 * the result at once, otherwise it places VirusCleanFragment with this activity registered as its
 * callback. onCleanOver records the current time, which is what the ten-minute check reads on the
 * next visit. onDisplayCleanResult swaps in the result fragment and slides its container up while
 * a fake header rises and fades in on top. The result header is hidden during the slide and shown
 * again when it ends, and both animators are cancelled on destroy. launch goes through a VIP check
 * and starts the activity only on a true result.
 */
package com.zenretec.ui.virusclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvono.ARouterUtils;
import com.lorvono.AppContext;
import com.lorvono.CleanLogger;
import com.lorvono.DensityUtil;
import com.lorvono.ScreenUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.concurrent.TimeUnit;

public class VirusCleanActivity extends ImmersiveActivity implements VirusCleanStateCallback {

    private View junkTitleRoot;

    private View cornerDecorateView;

    private View resultParentView;

    private View fakeHeadView;

    private boolean resultShown;

    private AnimatorSet headerAnimatorSet;

    private ObjectAnimator slideAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupImmersiveWindow();
        setContentView(R.layout.activity_scan_virus);
        initViews();
        checkAndShowResult();
        CleanLogger.recordVisit();
    }

    private void initViews() {
        ((TextView) findView(R.id.junk_title_txt)).setText(getString(R.string.virus_clean));
        junkTitleRoot = findView(R.id.junk_title_root);
        // The title bar starts transparent; playHeadAnimation turns it main_blue once the result
        // slides in.
        junkTitleRoot.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        View prlSetting = findView(R.id.prl_setting);
        prlSetting.setVisibility(View.GONE);
        findViewWithClick(R.id.prl_back, v -> {
            onBackClick(v);
        });
        resultParentView = findView(R.id.fl_container_result_parent);
        fakeHeadView = findView(R.id.view_over_fake_head);
        cornerDecorateView = findView(R.id.view_virus_corner_decorate);

        ImageView resultHead = (ImageView) findView(R.id.img_result_head_bg);
        resultHead.setImageDrawable(ContextCompat.getDrawable(this, R.color.transparent));

        // The layout's own corner decoration stays hidden; cornerDecorateView is the one shown,
        // and only while the slide runs.
        View cornerDecorate = findView(R.id.fl_corner_decorate);
        cornerDecorate.setVisibility(View.GONE);
        TextView textView = (TextView) findView(R.id.tv_clean_desc);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(getString(R.string.security));
    }

    private void checkAndShowResult() {
        long lastCleanTime = CleanLogger.getLastCleanTime();
        // Math.abs also treats a recorded time up to ten minutes in the future as recent. For
        // example, a clean four minutes ago gives 240000 ms, below 600000, so the result shows
        // without rescanning.
        if (Math.abs(System.currentTimeMillis() - lastCleanTime) < TimeUnit.MINUTES.toMillis(10)) {
            onDisplayCleanResult();
        } else {
            VirusCleanFragment fragment = VirusCleanFragment.newInstance();
            fragment.setCallback(this);
            // commitAllowingStateLoss does not throw if the state has already been saved; the
            // transaction can be lost on restore instead.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_anim, fragment).commitAllowingStateLoss();
        }
    }

    private void onBackClick(View view) {
        resultShown = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.main_blue;
    }

    private static void relaunchActivity(Boolean result) {
        // Continues only when the result is the Boolean.TRUE instance; null and false return
        // without starting anything.
        if (result != Boolean.TRUE) {
            return;
        }

        Intent intent = new Intent(AppContext.getContext(), VirusCleanActivity.class);
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);

    }

    public static void launch() {
        ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(), VirusCleanActivity.class.getSimpleName(), result -> relaunchActivity(result));

    }

    @Override
    public void onDisplayCleanResult() {
        this.resultShown = true;
        VirusCleanOverFragment overFragment = VirusCleanOverFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_result, overFragment).commitAllowingStateLoss();
        slideInResult(overFragment);
    }

    @Override
    public void onCleanOver() {
        CleanLogger.setLastCleanTime(System.currentTimeMillis());
    }

    private void slideInResult(final DefaultCleanOverFragment resultFragment) {
        if (resultFragment == null || resultParentView == null) {
            return;
        }


        // Starting at the container's own height puts it just below its laid-out position. Before
        // layout the height is 0, so screen height minus 48dp is used; for example, 1920 px minus
        // 144 px at 3x density gives 1776.
        int beginOffset = resultParentView.getHeight();
        if (beginOffset <= 0) {
            beginOffset = (int) (ScreenUtils.getScreenHeight() - getResources().getDimension(R.dimen.default_48dp));
        }
        // The slide stops at 34.4% of the screen width, e.g. 1080 px gives 371 after the cast
        // truncates 371.52.
        int endOffset = (int) (ScreenUtils.getScreenWidth() * 0.344f);

        slideAnimator = ObjectAnimator.ofFloat(resultParentView, "translationY", beginOffset, endOffset);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Listeners can fire while the activity is closing, so they return early instead
                // of touching its views.
                if (isFinishing()) {
                    return;
                }
                if (resultFragment != null) {
                    resultFragment.hideHeadRoot();
                }

                if (cornerDecorateView != null) {
                    cornerDecorateView.setVisibility(View.VISIBLE);
                }
                playHeadAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }

                if (resultFragment != null) {
                    resultFragment.showHeadRoot();
                }

                if (cornerDecorateView != null) {
                    cornerDecorateView.setVisibility(View.GONE);
                }
                if (resultParentView != null) {
                    // Snaps the container from the end offset back to its laid-out position once
                    // the slide finishes.
                    resultParentView.setTranslationY(0);
                }
            }
        });
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(600);
        slideAnimator.start();
    }

    private void playHeadAnimation() {
        // Cancels any earlier header set so two sets never animate fakeHeadView at once.
        if (headerAnimatorSet != null) {
            headerAnimatorSet.cancel();
        }

        headerAnimatorSet = new AnimatorSet();
        // The fake header rises 30dp into place while fading from 0 to 1; its 600 ms matches the
        // slide, so it disappears when the real header is shown.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(fakeHeadView, "translationY", DensityUtil.dp2px(30.0f), 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fakeHeadView, "alpha", 0f, 1.0f);
        headerAnimatorSet.setDuration(600);
        headerAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                // The title bar keeps this main_blue background after the animation; nothing here
                // resets it.
                junkTitleRoot.setBackground(ContextCompat.getDrawable(VirusCleanActivity.this, R.color.main_blue));
                if (fakeHeadView != null) {
                    fakeHeadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }

                if (fakeHeadView != null) {
                    fakeHeadView.setVisibility(View.GONE);
                }
            }
        });
        headerAnimatorSet.playTogether(translationAnimator, alphaAnimator);
        headerAnimatorSet.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling also fires onAnimationEnd, whose isFinishing check keeps it from touching
        // views of a finishing activity.
        if (headerAnimatorSet != null) {
            headerAnimatorSet.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }
}
