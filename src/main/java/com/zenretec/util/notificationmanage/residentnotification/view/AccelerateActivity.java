/*
 * Runs a staged acceleration animation and then closes itself. onCreate reads the clean type,
 * builds the presenter through AcceleratePresenterFactory and slides the container in; when the
 * slide ends the presenter is asked to start. The later stages enter through the AccelerateView
 * callbacks. showAccelerateAnim enlarges the views and then starts the shock wave, the spinning
 * fan and the falling litter. showAccelerateResultAnim stops those, shows the done circle, shrinks
 * the views back and swaps in the tips line; the screen then finishes after 4 s, on a tap of the
 * tips, or whenever it is paused.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.AcceleratePresenterFactory;
import com.lorvono.AnimationListenerAdapter;
import com.lorvono.AppContext;
import com.lorvono.DensityUtil;
import com.lorvono.MemoryConfig;
import com.lorvono.PageLauncher;
import com.lorvono.ServiceStarter;
import com.lorvono.ViewSizeUtil;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;

///   常驻通知栏-加速
@TargetApi(14)
public class AccelerateActivity extends BaseActivity implements AccelerateView, View.OnClickListener {

    /**
     * Values of cleanType: TYPE_NOTIFY_START makes initViews show accelerate_notify_start, and any
     * other value shows accelerate_start.
     */
    public static final int TYPE_DEFAULT      = 0;
    public static final int TYPE_NOTIFY_START = 1;

    /**
     * Intent extra under which start stores the clean type and onCreate reads it back.
     */
    private static final String KEY_CLEAN_TYPE = "key_clean_type";

    private AcceleratePresenter       presenter;
    private ImageView                 fan;//扇叶
    private ImageView                 circle;//划入中心区圈
    private ImageView                 circleBase;//静止时中心区圈
    private ImageView                 doneView;//完成态圈
    private View                      leftArea;//垃圾扫描区
    private View                      rightArea;//返回填满区
    private View                      firstRubbish;//垃圾1
    private View                      secondRubbish;//垃圾2
    private View                      thirdRubbish;//垃圾3
    private View                      otherTips;//其它引导
    private TextView                  resultText;//结果文字
    private TextView                  tipsInfo;//引导
    private ViewGroup                 container;//根目录
    private View                      waveView;//清理时水波
    /**
     * Main-looper handler for the staggered litter and the delayed finish.
     */
    private Handler                   handler;
    /**
     * Stays TYPE_DEFAULT (0) when the intent is null or lacks the extra.
     */
    private int                       cleanType; //加速类型

    /**
     * Resizes target as a square from initWidth to initWidth * scale (truncated) over 100 ms,
     * writing width and height each frame; a null target gives null. The animator runs over the
     * pixel difference, which each frame turns back into a 0..1 fraction for IntEvaluator, so a
     * shrink's negative range still gives a rising fraction. Example: 200 at scale 1.28 gives 256
     * and range 0..56; at 28 the fraction is 0.5 and the size 228. With 0.78125, 256 goes back to
     * 200.
     */
    private ValueAnimator createScaleAnimator(final View target, final int initWidth, final float scale) {
        if (target == null) {
            return null;
        }
        final int   finalWidth = (int) (initWidth * scale);
        ValueAnimator animator = ValueAnimator.ofInt(0, finalWidth - initWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float fraction = (float) value / (finalWidth - initWidth);
                IntEvaluator evaluator = new IntEvaluator();
                int width = evaluator.evaluate(fraction, initWidth, finalWidth);
                target.getLayoutParams().width = width;
                target.getLayoutParams().height = width;
                // Editing layout params in place does not by itself start a new layout pass.
                target.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }


    /**
     * Same scheme as createScaleAnimator, but for width only and toward an absolute pixel width.
     * Example: 150 to 174 runs 0..24; at 12 the width is 162.
     */
    private ValueAnimator createWidthAnimator(final View target, final int initWidth, final int finalWidth) {
        if (target == null) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, finalWidth - initWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                float fraction = (float) value / (finalWidth - initWidth);
                IntEvaluator evaluator = new IntEvaluator();
                int width = evaluator.evaluate(fraction, initWidth, finalWidth);
                target.getLayoutParams().width = width;
                target.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }

    /**
     * Starting width for the animators: for an ImageView the first entry of
     * ViewSizeUtil.getImageSize, otherwise the layout-param width as set, not as measured; null
     * gives 0.
     */
    private int getViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        if (view instanceof ImageView) {
            int[] outSize = ViewSizeUtil.getImageSize((ImageView) view);
            return outSize[0];
        }
        return view.getLayoutParams().width;
    }

    /**
     * Must run after setContentView, since every animated view is looked up here.
     */
    private void initViews() {
        container = findViewById(R.id.accelerate_container);
        leftArea = findViewById(R.id.left_area);
        rightArea = findViewById(R.id.right_area);
        firstRubbish = findViewById(R.id.rubbish1);
        secondRubbish = findViewById(R.id.rubbish2);
        thirdRubbish = findViewById(R.id.rubbish3);
        waveView = findViewById(R.id.accelerate_wave);
        circle = findViewById(R.id.accelerate_circle);
        circleBase = findViewById(R.id.accelerate_circle_base);
        doneView = findViewById(R.id.accelerate_done);
        fan = findViewById(R.id.accelerate_fan);
        resultText = findViewById(R.id.accelerate_result);
        otherTips = findViewById(R.id.other_tips);
        tipsInfo = findViewById(R.id.tips_info);
        otherTips.setOnClickListener(this);
        if (cleanType == TYPE_NOTIFY_START) {
            resultText.setText(R.string.accelerate_notify_start);
        } else {
            resultText.setText(R.string.accelerate_start);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; a null context does
     * nothing.
     */
    public static void start(Context context, int cleanType) {
        if (context != null) {
            Intent intent = new Intent(context, AccelerateActivity.class);
            intent.putExtra(KEY_CLEAN_TYPE, cleanType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shrinks leftArea, circleBase and doneView by 0.78125, the inverse of the 1.28 growth, and
     * widens rightArea to 225 dp, all after a 1 s delay. The result text is set at once, before
     * that delay. When the set ends, the spinning circle is hidden and showTipsAndFinish takes
     * over.
     */
    private void animateResult(final CharSequence result, final CharSequence tips) {

        int               leftAreaWidth     = getViewWidth(leftArea);
        ValueAnimator     leftAreaAnimator  = createScaleAnimator(leftArea, leftAreaWidth, 0.78125f);
        // After showAccelerateAnim these layout-param widths hold the enlarged sizes its animators
        // wrote.
        int               circleBaseWidth   = circleBase.getLayoutParams().width;
        ValueAnimator     circleBaseAnimator  = createScaleAnimator(circleBase, circleBaseWidth, 0.78125f);
        int               doneViewWidth     = doneView.getLayoutParams().width;
        ValueAnimator     doneViewAnimator  = createScaleAnimator(doneView, doneViewWidth, 0.78125f);
        int               rightAreaWidth    = getViewWidth(rightArea);
        int largeRightAreaWidth = DensityUtil.dp2px(225.0f);
        ValueAnimator     rightAreaAnimator = createWidthAnimator(rightArea, rightAreaWidth, largeRightAreaWidth);
        AnimatorSet       set               = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circle.setVisibility(View.INVISIBLE);
                showTipsAndFinish(tips);
            }
        });
        set.playTogether(leftAreaAnimator, circleBaseAnimator, doneViewAnimator, rightAreaAnimator);
        resultText.setText(result);
        set.setStartDelay(1000);
        set.start();
    }

    /**
     * Fill-after keeps the container at its end position, and the presenter is asked to start only
     * once the slide has ended.
     */
    private void startEntryAnim() {
        Animation startAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.short_translate);
        startAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                presenter.startAccelerateAnim();
            }
        });
        startAnim.setFillAfter(true);
        container.startAnimation(startAnim);
    }

    /**
     * Shows the wave for one run of the shock-wave animation and hides it again; runs both when
     * the effects start and when the result appears.
     */
    private void showShockWave() {
        Animation shockAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_shock_wave);
        shockAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                waveView.setVisibility(View.INVISIBLE);
            }
        });
        waveView.setVisibility(View.VISIBLE);
        waveView.startAnimation(shockAnim);
    }


    /**
     * Called only when the growth set in showAccelerateAnim ends; showAccelerateResultAnim later
     * clears the fan, circle and litter animations.
     */
    private void playAccelerateEffects() {
        showShockWave();
        playRotateAnim();
        playLitterAnim();
    }

    /**
     * The second and third litter views start 200 ms and 400 ms after the first, through the
     * handler.
     */
    private void playLitterAnim() {
        Animation firstLitterAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_litter_anim1);
        final Animation secondLitterAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_litter_anim2);
        final Animation thirdLitterAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_litter_anim3);
        firstRubbish.setVisibility(View.VISIBLE);
        firstRubbish.startAnimation(firstLitterAnim);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondRubbish.setVisibility(View.VISIBLE);
                secondRubbish.startAnimation(secondLitterAnim);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdRubbish.setVisibility(View.VISIBLE);
                thirdRubbish.startAnimation(thirdLitterAnim);
            }
        }, 400);
    }

    /**
     * Clipping is turned on so the result text that moves above the container is cut off.
     */
    private void showTipsAndFinish(CharSequence tips) {
        otherTips.setVisibility(View.VISIBLE);
        tipsInfo.setText(tips);
        container.setClipChildren(true);
        // The values are applied only by the update listener, which moves and fades the view.
        // Example: with a 60 px text, 30 gives y = -30 and alpha 0.5.
        ObjectAnimator resultAnimator = ObjectAnimator.ofFloat(resultText, "temp", 0, resultText.getHeight());
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                resultText.setY(-value);
                resultText.setAlpha(1.0f - value / resultText.getHeight());
            }
        });
        resultAnimator.setDuration(200);
        // Mirror image: the tips move from y = their height to 0 while alpha rises from 0 to 1.
        ObjectAnimator tipsAnimator = ObjectAnimator.ofFloat(otherTips, "temp", otherTips.getHeight(), 0);
        tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                otherTips.setY(value);
                otherTips.setAlpha(1.0f - value / otherTips.getHeight());
            }
        });
        tipsAnimator.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 4 * 1000 = 4000 ms after both 200 ms swaps end.
                        AccelerateActivity.super.finish();
                    }
                }, 4 * 1000);
            }
        });
        set.play(tipsAnimator).with(resultAnimator);
        set.start();
    }

    private void playRotateAnim() {
        Animation fanRotation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_rotate1);
        Animation circleRotation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_rotate2);
        fan.startAnimation(fanRotation);
        circle.startAnimation(circleRotation);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.other_tips) {
            Intent intent = new Intent();
            intent.putExtra("notification", 1);
            PageLauncher.launch(this, intent, 5);
            AccelerateActivity.super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the transparent status-bar colour take effect, and the light flag asks
        // for dark status-bar icons.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Must come before the presenter and initViews, which both use cleanType.
        Intent intent = getIntent();
        if (intent != null) {
            cleanType = intent.getIntExtra(KEY_CLEAN_TYPE, TYPE_DEFAULT);
        }
        statusBarHandled = true;
        super.setContentView(R.layout.activity_acceleration);
        handler = new Handler(getMainLooper());
        presenter = AcceleratePresenterFactory.create(this, cleanType);
        initViews();
        startEntryAnim();
    }

    @Override
    protected void onPause() {
        // Any pause finishes the screen, even mid-animation; finish is requested before the base
        // onPause runs.
        super.finish();
        super.onPause();
    }

    @Override
    public void setViewTag(String tag) {
        otherTips.setTag(tag);
    }

    @Override
    public void showAccelerateAnim() {
        int               leftAreaWidth     = getViewWidth(leftArea);
        ValueAnimator     leftAreaAnimator  = createScaleAnimator(leftArea, leftAreaWidth, 1.28f);
        int               circleWidth       = getViewWidth(circle);
        ValueAnimator     circleAnimator    = createScaleAnimator(circle, circleWidth, 1.28f);
        int               baseWidth         = getViewWidth(circleBase);
        ValueAnimator     baseAnimator      = createScaleAnimator(circleBase, baseWidth, 1.28f);
        int               fanWidth          = getViewWidth(fan);
        ValueAnimator     fanAnimator       = createScaleAnimator(fan, fanWidth, 1.28f);
        int               doneViewWidth     = getViewWidth(doneView);
        ValueAnimator     doneViewAnimator  = createScaleAnimator(doneView, doneViewWidth, 1.28f);
        int               rightAreaWidth    = getViewWidth(rightArea);
        int largeRightAreaWidth = DensityUtil.dp2px(174.0f);
        ValueAnimator     rightAreaAnimator = createWidthAnimator(rightArea, rightAreaWidth, largeRightAreaWidth);
        AnimatorSet       set               = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playAccelerateEffects();
            }
        });
        set.playTogether(rightAreaAnimator, leftAreaAnimator, circleAnimator, baseAnimator, fanAnimator,
                doneViewAnimator);
        set.start();
    }

    @Override
    public void showAccelerateResultAnim(final CharSequence result, final CharSequence tips) {
        firstRubbish.setVisibility(View.GONE);
        secondRubbish.setVisibility(View.GONE);
        thirdRubbish.setVisibility(View.GONE);
        firstRubbish.clearAnimation();
        secondRubbish.clearAnimation();
        thirdRubbish.clearAnimation();
        fan.clearAnimation();
        circle.clearAnimation();
        Animation fanAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_scale2);
        fanAnim.setFillAfter(true);
        fan.startAnimation(fanAnim);
        Animation circleAnim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.accelerate_scale3);
        circleAnim.setFillAfter(true);
        circleAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                fan.setVisibility(View.INVISIBLE);
                showShockWave();
                animateResult(result, tips);
            }
        });
        doneView.setVisibility(View.VISIBLE);
        doneView.startAnimation(circleAnim);
    }

    @Override
    public void updateMemoryPercent(int percent) {
        // Skips when the percent equals the stored one or ServiceStarter reports starts blocked. Any
        // throwable is swallowed so the memory sync cannot break the animation.
        try {
            int originMemoryPercent = MemoryConfig.getInstance().getMemoryPercent();
            if (percent == originMemoryPercent || ServiceStarter.isStartBlocked()) {
                return;
            }
            ServiceStarter.startService(AppContext.getContext(), CoreService.createMemoryIntent(percent));
        } catch (Throwable ignored) {
        }
    }

}
