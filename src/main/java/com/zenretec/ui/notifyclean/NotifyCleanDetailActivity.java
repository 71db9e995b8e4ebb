/*
 * Runs the notification-clean screen: it checks that cleaning is enabled, sets up its views, then
 * either plays a one-second scan or goes straight to the notification list. When there are no
 * notifications, a chain of animations carries the screen to its finished state:
 * animateCleanFinish shrinks the finish header, animateToCleanFinish grows it to the result
 * height, showCleanResult flips the done icon, and showInfoStreamFragment slides in the over
 * fragment. EventBus events and onResume send the user to the guide screen if cleaning is turned
 * off or notification access is lost. Launching is gated by a check whose callback must deliver
 * Boolean.TRUE.
 */
package com.zenretec.ui.notifyclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvono.ARouterUtils;
import com.lorvono.ViewAnimUtil;
import com.lorvono.FileDeleter;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.NotificationAccessUtils;
import com.lorvono.CleanEvent;
import com.lorvono.ScreenUtils;
import com.lorvono.AppContext;
import com.lorvono.NotifyCleanStateEvent;
import com.lorvono.NotifyCleanManager;
import com.lorvono.DensityUtil;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.settings.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class NotifyCleanDetailActivity extends ImmersiveActivity implements View.OnClickListener {
    /**
     * Intent extra read by handleEntranceType; a missing extra or intent falls back to
     * ENTRANCE_TYPE_SCAN, and launch() always passes the scan type.
     */
    public static final String ENTRANCE_TYPE_KEY = "key_entrance_type";
    public static final int ENTRANCE_TYPE_SCAN = 0;
    public static final int ENTRANCE_TYPE_DIRECT_CLEAN = 1;
    /**
     * Holds the finished flag of the last CleanEvent whose type is "notificationClean".
     */
    private boolean notifyCleanFlag;
    private TextView titleText;
    private TextView rightText;
    private View notificationContainer;
    private View cleanResultContainer;
    private TextView cleanDescText;
    private View cleanFinishContainer;
    private View scanningItemView;
    private View scanningDivider;
    private View animView;
    private View cleanFinishView;
    private View cleanResultView;
    private View infoStreamContainer;
    private TextView cleanTipsText;
    private TextView cleanSubtitleText;
    private ImageView doneIcon;

    /**
     * Package-visible accessors for private fields; the anonymous listeners and runnables below
     * reach the activity's views through them.
     */
    static View getScanningItemView(NotifyCleanDetailActivity activity) {
        return activity.scanningItemView;
    }

    static View getCleanFinishView(NotifyCleanDetailActivity activity) {
        return activity.cleanFinishView;
    }

    static ImageView getDoneIcon(NotifyCleanDetailActivity activity) {
        return activity.doneIcon;
    }

    static View getScanningDivider(NotifyCleanDetailActivity activity) {
        return activity.scanningDivider;
    }

    static View getCleanResultContainer(NotifyCleanDetailActivity activity) {
        return activity.cleanResultContainer;
    }

    static View getAnimView(NotifyCleanDetailActivity activity) {
        return activity.animView;
    }

    static View getInfoStreamContainer(NotifyCleanDetailActivity activity) {
        return activity.infoStreamContainer;
    }

    /**
     * Lets the delayed scan runnable reach the private showNotifyFragment.
     */
    static void callShowNotifyFragment(NotifyCleanDetailActivity activity, boolean isAutoClean) {
        activity.showNotifyFragment(isAutoClean);
    }

    static void callShowCleanResult(NotifyCleanDetailActivity activity, long cleaningSize) {
        activity.showCleanResult(cleaningSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyCleanStateEvent event) {
        // Any state change that leaves cleaning disabled tears the feature down and sends the user
        // to the guide screen.
        if (!NotifyCleanManager.isNotifyCleanEnabled()) {
            finishNotifyClean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanEvent event) {
        // A null event is ignored; events of any other type leave the flag unchanged.
        if (event == null)
            return;
        if ("notificationClean".equals(event.type))
            this.notifyCleanFlag = event.finished;
    }

    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so access revoked in system settings while the screen was in
        // the background closes it.
        if (!NotificationAccessUtils.isAccessGranted()) {
            finishNotifyClean();
            return;
        }
    }

    private static final String INFO_STREAM_FRAGMENT_TAG = "NotifyCleanInfoStreamListFragment";
    private static final int SCAN_DELAY_MS = 1000;
    
    /**
     * 更新解决情况提示
     * @param isSolve  是否显示提示
     */
    private void updateSolveHint(boolean isSolve) {
        // The hint can only be shown once initViews has found the right-hand title text.
        if (this.rightText == null)
            return;
        boolean isShow = isSolve;
        String text = "清理不彻底？点击解决 >";
        // The span runs from index 6 to 12, the end of the 12-character string, so the colour and
        // the click cover the part after the question mark and not the question itself.
        int startIndex = 6;
        int endIndex = 12;
        if (isShow) {
            final SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ffec58)),
                    startIndex,
                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the span opens SettingActivity and reports the tap to NotifyCleanManager.
            spannableString.setSpan(new ClickableSpan() {
                public void onClick(@NonNull View widget) {
                  //点击跳转
                    SettingActivity.launch(NotifyCleanDetailActivity.this);
                    NotifyCleanManager.getInstance().onSolveClicked();
                }

                public void updateDrawState(@NotNull TextPaint paint) {
                    // Keeps the link styled only by the colour span, with no underline.
                    paint.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A transparent highlight stops the tapped span from flashing a background colour.
            this.rightText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
            // Without LinkMovementMethod the ClickableSpan would never receive the tap.
            this.rightText.setMovementMethod(LinkMovementMethod.getInstance());
            this.rightText.setText(spannableString);
            this.rightText.setVisibility(View.VISIBLE);
        } else {
            this.rightText.setVisibility(View.GONE);
        }
    }
    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Marks cleaning off, stops the service, opens the guide screen and finishes; setBackToHome is
     * set before finish so the base activity knows how to leave.
     */
    private void finishNotifyClean() {
        NotifyCleanManager.getInstance().updateState(this, false);
        NotificationCleanService.stop(this);
        NotificationGuideActivity.launch(this);
        setBackToHome(true);
        finish();
    }
    
    /**
     * 处理入口类型和初始界面
     */
    private void handleEntranceType() {
        Intent intent = this.getIntent();
        // With no intent, or no extra, the screen starts with the scan.
        int entranceType = intent != null?intent.getIntExtra(ENTRANCE_TYPE_KEY, ENTRANCE_TYPE_SCAN):ENTRANCE_TYPE_SCAN;
        // The service is asked to refresh only while cleaning is enabled, before either path reads
        // the notification list.
        if (NotifyCleanManager.isNotifyCleanEnabled())
            NotificationCleanService.refreshNotifications();
        if (entranceType == ENTRANCE_TYPE_DIRECT_CLEAN) {
            // The auto-clean flag only matters on the direct path; after a scan the list is always
            // shown with auto-clean off.
            boolean isAutoClean = (this.getIntent() != null && this.getIntent().getBooleanExtra("key_auto_clean", false));
            showNotifyFragment(isAutoClean);
        } else {
            showScanning();
        }
    }
    
    /**
     * 应用状态栏填充
     */
    private void applyStatusBarPadding() {
        // Depends on initViews having run, since animView is read below.
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        int statusHeight = CleanPrefs.getStatusBarHeight();
        View topMaskView = findViewById(R.id.view_mask);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)topMaskView.getLayoutParams();
        params.height = statusHeight;
        topMaskView.setVisibility(View.VISIBLE);
        topMaskView.setLayoutParams(params);
        // The variable is reused for animView, whose height grows by the status bar height so the
        // scan animation also covers the translucent area; e.g. 300 px plus a 72 px bar gives 372
        // px.
        topMaskView = this.animView;
        ViewGroup.LayoutParams animParams = topMaskView.getLayoutParams();
        animParams.height += statusHeight;
        topMaskView.setLayoutParams(animParams);
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        this.titleText = findViewById(R.id.junk_title_txt);
        this.titleText.setText(R.string.notify_manager);
        findViewById(R.id.prl_back).setOnClickListener(this);
        findViewById(R.id.prl_setting).setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundResource(R.color.clean_bg_green);
        this.rightText = findViewById(R.id.junk_right_txt);
        this.notificationContainer = findViewById(R.id.fl_notification);
        this.cleanResultContainer = findViewById(R.id.fl_clean_result);
        this.cleanFinishContainer = findViewById(R.id.fl_clean_finish);
        this.cleanFinishView = findViewById(R.id.clean_finish);
        this.cleanResultView = findViewById(R.id.clean_result);
        this.cleanDescText = findViewById(R.id.tv_clean_desc);
        this.infoStreamContainer = findViewById(R.id.fl_infostream);
        this.cleanTipsText = findViewById(R.id.tvCleanTips);
        this.cleanSubtitleText = findViewById(R.id.clean_desc);
        this.scanningItemView = findViewById(R.id.rl_scanning_item);
        this.scanningDivider = findViewById(R.id.scanning_item_divider);
        this.animView = findViewById(R.id.view_anim);
        ViewGroup.LayoutParams params = this.cleanResultView.getLayoutParams();
        if (params != null) {
            // Sets the result view to 34.4% of the screen height, the same ratio
            // animateToCleanFinish ends at; on a 2000 px screen that is 688 px.
            params.height = (int)(ScreenUtils.getScreenHeight() * 0.344F);
            this.cleanResultView.setLayoutParams(params);
        }

    }
    
    /**
     * 启动Activity的辅助方法
     */
    private static void launchActivity(Context context, int entranceType, boolean isAutoClean, Boolean bool) {
        // Only an exact Boolean.TRUE from the check goes on; false or null stop here.
        if (bool != Boolean.TRUE)
            return;
        if (context != null) {
            Intent intent = new Intent(context, NotifyCleanDetailActivity.class);
            intent.putExtra(ENTRANCE_TYPE_KEY, entranceType);
            intent.putExtra("key_auto_clean", isAutoClean);
            // NEW_TASK lets the start succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 显示通知列表，没有通知时直接进入清理完成
     */
    private void showNotifyFragment(boolean isAutoClean) {
        // Guards the delayed call from showScanning, which can fire after the activity is gone.
        if (ActivityUtils.isActivityDestroyed(this))
            return;
        // A non-empty list shows the detail fragment; an empty one marks cleaning done and runs
        // the finish animation with a size of zero.
        if (NotifyCleanManager.getInstance().getNotifications().size() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                Fragment fragment = NotifyCleanDetailFragment.newInstance(isAutoClean);
                // commitAllowingStateLoss avoids an exception if state was already saved when the
                // delayed call arrives.
                fragmentManager.beginTransaction().replace(R.id.fl_notification, fragment, "NotifyCleanDetailFragment").commitAllowingStateLoss();
            }
        } else {
            NotifyCleanManager.getInstance().updateState(this, true);
            animateCleanFinish();
        }
    }
    
    /**
     * 显示清理结果
     */
    private void showCleanResult(long cleaningSize) {
        if (isFinishing())
            return;
        // The solve hint needs both cleaning enabled and the service reporting the clean as
        // incomplete.
        boolean isSolve = NotifyCleanManager.isNotifyCleanEnabled() && NotificationCleanService.cleanIncomplete;
        this.cleanResultContainer.setVisibility(View.VISIBLE);
        this.notificationContainer.setVisibility(View.GONE);
        this.cleanFinishContainer.setVisibility(View.GONE);
        updateSolveHint(isSolve);
        // A positive size fills the HTML count string; if formatting throws, the description keeps
        // its previous text. Zero or less shows the no-cache message.
        if (cleaningSize > 0L) {
        	try {
              if (this.cleanDescText != null)
                this.cleanDescText.setText(Html.fromHtml(getString(R.string.notification_result_clean_count, new Object[] { Long.valueOf(cleaningSize) })));
            } catch (Exception exception) {}
        } else if (this.cleanDescText != null) {
            this.cleanDescText.setText(R.string.notification_clean_no_cache);
        } 
        // The done icon is looked up here and stored in the field that the flip listeners read via
        // getDoneIcon.
        this.doneIcon = this.cleanResultView.findViewById(R.id.iv_done);
        View cleanFinishLayout = this.cleanResultView.findViewById(R.id.rl_clean_over);
        // Scales the icon open then shut, showing the reversed image; the second animation then
        // opens it with the normal image, making a flip.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this.doneIcon, "scaleX", new float[] { 0.0F, 1.0F, 0.0F });
        outAnim.addListener(new AnimatorListenerAdapter() {
              public void onAnimationStart(Animator animator) {
                NotifyCleanDetailActivity.getDoneIcon(NotifyCleanDetailActivity.this).setImageResource(R.drawable.clean_finish_icon_reverse);
              }
            });
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(this.doneIcon, "scaleX", new float[] { 0.0F, 1.0F });
        inAnim.addListener(new AnimatorListenerAdapter() {
              public void onAnimationStart(Animator animator) {
                NotifyCleanDetailActivity.getDoneIcon(NotifyCleanDetailActivity.this).setImageResource(R.drawable.clean_finish_icon);
              }
            });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(new Animator[] { outAnim, inAnim });
        ObjectAnimator displayAnim = ObjectAnimator.ofFloat(cleanFinishLayout, "alpha", new float[] { 0.0F, 1.0F });
        AnimatorSet finishAnimatorSet = new AnimatorSet();
        // The fade-in of the over layout runs together with the whole flip sequence.
        finishAnimatorSet.playTogether(new Animator[] { animatorSet, displayAnim });
        // AnimatorSet.setDuration applies 600 ms to each child, so both halves of the flip take
        // 600 ms each while the fade runs once.
        finishAnimatorSet.setDuration(600L);
        finishAnimatorSet.addListener(new AnimatorListenerAdapter() {
              public void onAnimationEnd(Animator animator) {
                // The info stream only appears after the flip and fade end.
                NotifyCleanDetailActivity.this.showInfoStreamFragment(cleaningSize);
              }
            });
        finishAnimatorSet.start();
    }
    
    /**
     * 缩小尺寸容器，结束后显示清理提示
     */
    private void animateSizeContainerShrink() {
        RelativeLayout sizeContainer = findViewById(R.id.size_container);
        // Both axes shrink to half over 800 ms, and the tips text in the finish view is revealed
        // when the shrink ends.
        ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(sizeContainer, "scaleX", new float[] { 1.0F, 0.5F }).setDuration(800L);
        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(sizeContainer, "scaleY", new float[] { 1.0F, 0.5F }).setDuration(800L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnim).with(yScaleAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
              public void onAnimationCancel(Animator animator) {}
              public void onAnimationEnd(Animator animator) {
                // Each lookup is null-checked because the tips view may be absent from the finish
                // layout.
                if (NotifyCleanDetailActivity.getCleanFinishView(NotifyCleanDetailActivity.this) != null && NotifyCleanDetailActivity.getCleanFinishView(NotifyCleanDetailActivity.this).findViewById(R.id.tvCleanTips) != null)
                  NotifyCleanDetailActivity.getCleanFinishView(NotifyCleanDetailActivity.this).findViewById(R.id.tvCleanTips).setVisibility(View.VISIBLE); 
              }
              public void onAnimationRepeat(Animator animator) {}
              public void onAnimationStart(Animator animator) {}
            });
        animatorSet.start();
    }
    
    /**
     * 显示扫描中的动画
     */
    private void showScanning() {
        // Shows the scanning row, divider and animation view, which the runnable below hides
        // again.
        this.cleanFinishContainer.setVisibility(View.VISIBLE);
        this.scanningItemView.setVisibility(View.VISIBLE);
        this.scanningDivider.setVisibility(View.VISIBLE);
        this.animView.setVisibility(View.VISIBLE);
        ImageView scanningIcon = findViewById(R.id.iv_scanning_icon);
        scanningIcon.setImageResource(R.drawable.noticebar_temp);
        TextView scanningTitle = findViewById(R.id.tv_scanning_name);
        scanningTitle.setText(getString(R.string.notification_clean_scan));
        ViewAnimUtil.startScanAnim(this, this.animView);
        (new Handler()).postDelayed(new Runnable() {
              public void run() {
                NotifyCleanDetailActivity.getAnimView(NotifyCleanDetailActivity.this).clearAnimation();
                NotifyCleanDetailActivity.getAnimView(NotifyCleanDetailActivity.this).setVisibility(View.GONE);
                NotifyCleanDetailActivity.getScanningItemView(NotifyCleanDetailActivity.this).setVisibility(View.GONE);
                NotifyCleanDetailActivity.getScanningDivider(NotifyCleanDetailActivity.this).setVisibility(View.GONE);
                NotifyCleanDetailActivity.callShowNotifyFragment(NotifyCleanDetailActivity.this, false);
              }
            }, 1000L);
    }
    
    /**
     * 启动通知清理详情页面
     */
    public static void launch(Context context) {
        launchWithEntrance(context, ENTRANCE_TYPE_SCAN, false);
    }
    
    /**
     * 从指定入口启动通知清理详情页面，检查通过后才真正启动
     */
    public static void launchWithEntrance(final Context context, final int entranceType, final boolean isAutoClean) {
        // The simple class name is passed to the check as the jump name, with the current top
        // activity as host.
        String jumpName = NotifyCleanDetailActivity.class.getSimpleName();
        ARouterUtils.checkVipSimple(AppContext.getInstance().getTopActivity(), jumpName,
                allowed -> NotifyCleanDetailActivity.launchActivity(context, entranceType, isAutoClean, allowed));
    }
    
    /**
     * Returns at once while finishing; otherwise swaps the subtitle for the tips text when
     * something was cleaned and retitles the screen.
     */
    public void animateToCleanFinish(final long cleaningSize) {
        if (isFinishing())
            return;
        if (cleaningSize > 0L) {
            this.cleanSubtitleText.setVisibility(View.GONE);
            this.cleanTipsText.setVisibility(View.VISIBLE);
        }
        this.titleText.setText(R.string.find_wonderland);
        this.cleanFinishContainer.setVisibility(View.VISIBLE);
        this.notificationContainer.setVisibility(View.GONE);
        // The size container fades out in 200 ms while the finish view grows in 400 ms, both
        // started together.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.cleanFinishContainer.findViewById(R.id.size_container), "alpha", new float[] { 1.0F, 0.0F });
        fadeOut.setDuration(200L);
        // Height runs from 150 dp in pixels to 34.4% of the screen, matching the result view set
        // in initViews.
        int targetHeight = DensityUtil.dp2px(150.0F);
        int finalHeight = (int)(ScreenUtils.getScreenHeight() * 0.344F);
        Animator resultAnim = PropertyAnimationUtils.createHeightAnimator(this.cleanFinishView, targetHeight, finalHeight);
        resultAnim.setDuration(400L);
        resultAnim.addListener(new AnimatorListenerAdapter() {
              public void onAnimationEnd(Animator animator) {
                // Once the height animation ends the result view takes over with the same size.
                NotifyCleanDetailActivity.callShowCleanResult(NotifyCleanDetailActivity.this, cleaningSize);
              }
              public void onAnimationStart(Animator animator) {}
            });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[] { fadeOut, resultAnim });
        animatorSet.start();
    }
    
    public void showInfoStreamFragment(final long cleaningSize) {
        if (ActivityUtils.isActivityDestroyed(this))
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any earlier over fragment under the same tag is removed in this transaction, so repeated
        // calls leave only one in fl_infostream.
        Fragment fragment = fragmentManager.findFragmentByTag("NotifyCleanInfoStreamListFragment");
        if (fragment != null)
            transaction.remove(fragment);
        CleanLogger.onNotifyCleanFinished();
        final NotifyCleanOverFragment defaultCleanOverFragment = NotifyCleanOverFragment.newInstance(cleaningSize, 600L);
        // The fragment can toggle the title solve hint later through this listener.
        defaultCleanOverFragment.setSolveHintListener(isShow -> NotifyCleanDetailActivity.this.updateSolveHint(isShow));
        transaction.add(R.id.fl_infostream, defaultCleanOverFragment, "NotifyCleanInfoStreamListFragment").commitAllowingStateLoss();
        // Starts one container height below its place and slides up to zero; if the container has
        // no height yet, it starts in place.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this.infoStreamContainer, "translationY", new float[] { this.infoStreamContainer.getHeight(), 0.0F });
        slideAnim.setDuration(600L);
        // The container is made visible as the slide starts, and the result container is hidden
        // only after it ends, so one of them is always on screen.
        slideAnim.addListener(new AnimatorListenerAdapter() {
              public void onAnimationEnd(Animator animator) {
                defaultCleanOverFragment.onEnterAnimEnd();
                NotifyCleanDetailActivity.getCleanResultContainer(NotifyCleanDetailActivity.this).setVisibility(View.GONE);
              }
              public void onAnimationStart(Animator animator) {
                defaultCleanOverFragment.onEnterAnimStart();
                NotifyCleanDetailActivity.getInfoStreamContainer(NotifyCleanDetailActivity.this).setVisibility(View.VISIBLE);
              }
            });
        try {
          slideAnim.start();
        } catch (Exception exception) {}
    }
    
    @TargetApi(11)
    public void animateCleanFinish() {
        // Without the finish container or an app context there is nothing to animate.
        if (this.cleanFinishContainer == null || AppContext.getContext() == null)
            return;
        animateSizeContainerShrink();
        FrameLayout finishView = this.cleanFinishContainer.findViewById(R.id.clean_finish);
        if (finishView == null)
            return;
        // The height is read after FileDeleter.measureView runs on the view.
        FileDeleter.measureView(finishView);
        int finishViewHeight = finishView.getMeasuredHeight();
        // Shrinks the finish view to 60% of its height, e.g. 500 px to 300 px, then moves on with
        // a cleaned size of zero.
        PropertyAnimationUtils.animateHeight(finishView, finishViewHeight, (int)(finishViewHeight * 0.6D), new Animator.AnimatorListener() {
              public void onAnimationCancel(Animator animator) {}
              public void onAnimationEnd(Animator animator) {
                NotifyCleanDetailActivity.this.animateToCleanFinish(0L);
              }
              public void onAnimationRepeat(Animator animator) {}
              public void onAnimationStart(Animator animator) {}
            });
    }
    
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    public void onClick(View view) {
        // Only the back button is wired to this listener.
        if (view.getId() == R.id.prl_back)
            onBackPressed();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate; the status bar is configured here by
        // applyStatusBarPadding instead.
        autoStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clean_detail);
        // With cleaning off the screen closes before registering EventBus or touching any views.
        if (!NotifyCleanManager.isNotifyCleanEnabled()) {
            setBackToHome(true);
            finish();
            return;
        }
        // The order matters: views must exist before the padding is applied, and both before the
        // entrance path starts animating them.
        registerEventBus();
        initViews();
        applyStatusBarPadding();
        handleEntranceType();
    }
    
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate so no further events reach this activity.
        EventBus.getDefault().unregister(this);
    }
}
