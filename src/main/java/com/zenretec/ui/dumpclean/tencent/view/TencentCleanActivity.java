/*
 * Shows the result of a QQ or WeChat storage scan, chosen by the intent action "clean_qq" or
 * "clean_wechat", and serves as the view for a presenter built by TencentCleanPresenterFactory.
 * onCreate reads the action, creates the presenter, builds the title bar, header, list and
 * status-bar mask, then starts the presenter. The presenter reports back through the
 * TencentCleanView callbacks such as showLoading, startAnim, stopAnim, hideLoading, updateData and
 * dataChangeWhenDelete. The header shows the total size as a number and a unit, and the page
 * colour moves from light to medium to heavy as the total passes 30 MiB and 300 MiB. Tapping a
 * category opens TencentDetailActivity for a result, and tapping a group runs a quick clean after
 * a VIP check.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.lorvono.ARouterUtils;
import com.lorvono.AnalyticsTracker;
import com.lorvono.TrashCleanupTask;
import com.lorvono.ToastUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ViewAnimUtil;
import com.lorvono.FileDeleter;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.CategoryItem;
import com.lorvono.AppContext;
import com.lorvono.ThreadUtils;
import com.lorvono.TencentCleanPresenter;
import com.lorvono.QqCleaner;
import com.lorvono.TencentCleanPresenterFactory;
import com.lorvono.CleanGroup;
import com.lorvono.FeatureRouter;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is paused, resumed and destroyed along with the activity, and several callbacks
 * check ActivityUtils.isActivityDestroyed first so they do nothing once the page is destroyed.
 */
public class TencentCleanActivity extends BaseCleanActivity implements TencentCleanView {

    /**
     * 用来判断是否修改了数据用的
     */
    public static final String FLAG_CHANGE = "flag_change";

    /**
     * 点击微信进入详情的标识,用来传递索引
     */
    public static final String WECHAT_POSITION = "wechat_position";
    /**
     * Request code 16 for TencentDetailActivity; onActivityResult reloads the page only for this
     * code.
     */
    public static final int REQUEST_DETAIL = 0x10;
    private TencentRecyclerViewAdapter adapter;

    /**
     * True from startAnim until stopAnim; it stops startAnim from running twice and tells stopAnim
     * whether there is an animation to tear down.
     */
    private boolean animStarted = false;
    private RecyclerViewPlus recyclerView;
    private TextView sizeText;
    private TextView unitText;
    private View headView;
    /**
     * Intent action; init finishes the activity for any value other than "clean_qq" or
     * "clean_wechat", and texts, statistics and the clean step all branch on it.
     */
    private String action;
    private View aniView;
    private View titleContainer;
    /**
     * Pixel heights that layoutAnimView adds together to size the animation view; maskHeight stays
     * 0 when showMask finds no status bar height.
     */
    private int headHeight;
    private int titleHeight;
    private int maskHeight;
    private View maskView;
    private TencentCleanPresenter presenter;

    /**
     * A null container is ignored; otherwise the QQ page replaces the empty-state text and the
     * button gets its click handler.
     */
    private void initEmptyView(View view) {
        if (view == null) {
            return;
        }
        View btn = view.findViewById(R.id.btn);
        if ("clean_qq".equals(action)) {
            TextView tvShowContent = view.findViewById(R.id.tv_show_content);
            tvShowContent.setText(R.string.qq_clean_empty_tips);
        }
        btn.setOnClickListener(this::onCleanButtonClick);
    }

    /**
     * Needs action and presenter to be set already, because it branches on action and ends by
     * building the list from presenter.getContent().
     */
    private void initTitleBar() {
        TextView titleText = super.findViewById(R.id.tv_title);
        View titleRight = super.findViewById(R.id.right_container);
        titleRight.setVisibility(View.GONE);
        if ("clean_qq".equals(action)) {
            titleText.setText(R.string.qq_clean_title);
        } else {
            titleText.setText(R.string.wechat_clean);
            // Only the WeChat page logs the page show and stamps lastShowTime.
            CleanLogger.logPageShow();
            AnalyticsTracker.getInstance().lastShowTime = System.currentTimeMillis();
        }
        super.findViewById(R.id.ib_top_back).setOnClickListener((v) -> {
            onBackClick(v);
        });
        aniView = super.findViewById(R.id.ani_view);
        titleContainer = super.findViewById(R.id.ll_title);
        ViewTreeObserver viewTreeObserver = titleContainer.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {

            // The title height is only known after layout, so this one-shot listener records it
            // and removes itself so later layout passes don't call it again.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    titleHeight = titleContainer.getHeight();
                    titleContainer.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            });
        }
        initRecyclerView();
        showMask();
    }

    /**
     * The empty container is registered with the list so it can stand in for the list when there
     * are no rows.
     */
    private void initRecyclerView() {
        recyclerView = super.findViewById(R.id.rv_content);
        View emptyContainer = super.findViewById(R.id.v_empty);
        initEmptyView(emptyContainer);
        recyclerView.setEmptyView(emptyContainer);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(TencentCleanActivity.this));
        // headView must be inflated before addHeader, because the header creator returns that
        // field instead of inflating a new view.
        initHeadView();
        TencentContent content = presenter.getContent();
        adapter = new TencentRecyclerViewAdapter(presenter, content, this);
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setOnItemClickListener((view, pos) -> onItemClick(view, pos));
        recyclerView.setAdapter(adapter);
    }

    private void initHeadView() {
        // recyclerView is passed only so the inflater can build layout params; attachToRoot is
        // false because the adapter adds the view as its header row.
        headView =
                getLayoutInflater().inflate(R.layout.layout_expandlistview_head_with_ad, recyclerView, false);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        if ("clean_qq".equals(action)) {
            TextView tips = headView.findViewById(R.id.tv_scan_progress);
            tips.setText(R.string.qq_clean_tips);
        } else {
            TextView tips = headView.findViewById(R.id.tv_scan_progress);
            tips.setText(R.string.wechat_statistics_data);
        }
        ViewTreeObserver viewTreeObserver = headView.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {

            // Records the header height once after its first layout, the same way the title height
            // is recorded.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    headHeight = headView.getHeight();
                    headView
                            .getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        }
    }

    /**
     * Numbers and colours are refreshed on every change, but the list is rebuilt only when a row
     * was removed.
     */
    private void onDataChanged(long totalSize, boolean hasItemRemoved) {
        updateData(totalSize);
        if (hasItemRemoved) {
            refreshListView();
        }
    }

    private void onCleanButtonClick(View v) {
        // Routes to feature id 5 through FeatureRouter and then closes this page.
        FeatureRouter.getInstance().routeTo(TencentCleanActivity.this, 5);
        finish();
    }

    /**
     * The local maskHeight is the status bar height; when it is zero or less the status bar is
     * left alone, maskView stays null and the field maskHeight stays 0.
     */
    private void showMask() {
        int maskHeight = CleanPrefs.getStatusBarHeight();
        if (maskHeight <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(TencentCleanActivity.this, true);
        CleanPrefs.setStatusBarMode(TencentCleanActivity.this, false);
        this.maskHeight = maskHeight;
        maskView = super.findViewById(R.id.mask_view);
        // The cast requires the mask view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        layoutParams.height = maskHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(layoutParams);
    }

    // 动画期间拦截列表的所有触摸事件
    private static boolean blockTouch(View v, final MotionEvent event) {
        // Consuming every event means the list can't scroll or take taps while this is its touch
        // listener.
        return true;
    }

    private void onBackClick(View v) {
        exitPage();
    }

    private void onItemClick(View view, int pos) {
        onItemClicked(pos);
    }

    /**
     * Runs only when the VIP check hands back Boolean.TRUE; false or null does nothing, and item
     * is always a CleanGroup here because onItemClicked passes only groups.
     */
    private void onCleanConfirmed(Object item, Boolean aBoolean) {
        if (Boolean.TRUE == aBoolean) {
            sendCleanEvent();
            ArrayList<CategoryItem> models = ((CleanGroup) item).items;
            if (models != null) {
                // Clean steps run only when the presenter reports that it removed selected items.
                if (presenter.removeSelectedItems(models)) {
                    // WeChat logs the start, clears the clean flag, stops CoreService and records
                    // the clean time; QQ logs the start and calls QqCleaner.clean.
                    if ("clean_wechat".equals(action)) {
                        CleanLogger.logWechatCleanStart();
                        CleanLogger.setCleanFlag(false);
                        CoreService.stop(AppContext.getContext());
                        TrashCleanupTask.recordCleanTime();
                    } else if ("clean_qq".equals(action)) {
                        CleanLogger.logQqCleanStart();
                        QqCleaner.clean();
                    }
                }
            }
        }
    }

    private void layoutAnimView() {
        // Sizes the animation view to cover header, title and mask together, e.g. 300 + 56 + 24 =
        // 380 px.
        aniView.getLayoutParams().height = headHeight + titleHeight + maskHeight;
        aniView.setVisibility(View.VISIBLE);
        aniView.requestLayout();
        ViewAnimUtil.startScanAnim(this, aniView);
    }

    private void onItemClicked(int pos) {
        // Reads the adapter from the list instead of the field and checks its type before casting.
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter) {
            TencentRecyclerViewAdapter adapter =
                    (TencentRecyclerViewAdapter) recyclerView.getAdapter();
            Object item = adapter.getItemAt(pos);
            if (item instanceof CategoryItem) {
                CategoryItem model = (CategoryItem) item;
                // Only kind 2 items with a real position open the detail page; the position goes
                // in WECHAT_POSITION so the detail page knows which entry to show.
                if (model.getKind() == 2 && model.getPosition() != -1) {
                    Intent intent = new Intent(TencentCleanActivity.this, TencentDetailActivity.class);
                    intent.setAction(getAction());
                    intent.putExtra(WECHAT_POSITION, model.getPosition());
                    startActivityForResult(intent, REQUEST_DETAIL);
                    sendPositionEvent(model.getName());
                }
            } else if (item instanceof CleanGroup) {
                // A group tap goes through checkVipSimple, whose callback decides in
                // onCleanConfirmed whether the clean goes ahead.
                ARouterUtils.checkVipSimple(TencentCleanActivity.this,
                        this.getClass().getSimpleName(), aBoolean -> onCleanConfirmed(item, aBoolean));
            }
        }
    }

    /**
     * Shrinks the number block to half size on both axes together over 800 ms, then shows the
     * suggestion text.
     */
    private void playNumberScaleAnim() {
        RelativeLayout numberLayout = headView.findViewById(R.id.ll_number);
        // 属性变化 : numberLayout的X轴和Y轴尺寸从 1->0.5 动画播放时间 800
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(numberLayout, "scaleX", new float[]{1.0f, 0.5f}).setDuration(800);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(numberLayout, "scaleY", new float[]{1.0f, 0.5f}).setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The null checks keep the end callback from failing if the header or that text
                // view is missing.
                if (headView != null
                        && headView.findViewById(R.id.tv_proposal_clean) != null) {
                    headView.findViewById(R.id.tv_proposal_clean)
                            .setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Scanning stops first; the page finishes only when DetainActivity.shouldShow returns false,
     * and otherwise stays open here.
     */
    private void exitPage() {
        if (presenter != null) {
            presenter.stopScan();
        }
        if (!DetainActivity.shouldShow(action, TencentCleanActivity.this)) {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_DETAIL == requestCode) {
            // Reloads only when the detail page returned RESULT_OK and set FLAG_CHANGE to true; a
            // cancelled or unchanged result leaves the page as it is.
            if (resultCode == RESULT_OK && data.getBooleanExtra(FLAG_CHANGE, false)) {
                if (adapter != null && presenter != null) {
                    updateData(presenter.getTotalSize());
                    refreshListView();
                }
            }
        }
    }

    private void sendCleanEvent() {
        // The type is set only for the two known actions, so any other action sends the event
        // without one.
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish")
                .setPosition("quickClean");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void sendPositionEvent(String categoryName) {
        // Empty or null names send nothing.
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }

        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("click")
                .setPageName("scanFinish");
        if ("clean_qq".equals(getAction())) {
            builder.setType("qqClean");
        } else if ("clean_wechat".equals(getAction())) {
            builder.setType("wechatClean");
        }
        // The category name is matched against localized strings, so the positions follow the
        // display text; saved and collected pictures both report "savedPhoto", and a name with no
        // match sends the event without a position.
        if (categoryName.equals(getString(R.string.chat_pic))) {
            builder.setPosition("photo");
        } else if (categoryName.equals(getString(R.string.chat_video))) {
            builder.setPosition("video");
        } else if (categoryName.equals(getString(R.string.chat_voice))) {
            builder.setPosition("voice");
        } else if (categoryName.equals(getString(R.string.received_files))) {
            builder.setPosition("received");
        } else if (categoryName.equals(getString(R.string.saved_chat_pic))) {
            builder.setPosition("savedPhoto");
        } else if (categoryName.equals(getString(R.string.collected_pic))) {
            builder.setPosition("savedPhoto");
        }

        StatisticSpec.sendNewEvent(builder.build());
    }

    /**
     * Sets fixed backgrounds at once, without transitions, and does nothing unless presenter,
     * header, mask and title bar all exist.
     */
    private void updateBackground() {
        final int backgroundColor;
        final int backgroundDrawableId;
        if (presenter == null || headView == null || maskView == null || titleContainer == null) {
            return;
        }
        final long size = presenter.getTotalSize();
        // 31457280 bytes is 30 MiB and 314572800 is 300 MiB, e.g. a 100 MiB total takes the orange
        // colour and gradient.
        if (size <= 31457280L) {
            backgroundColor = R.color.clean_bg_green;
            backgroundDrawableId = R.drawable.scan_gradient_blue;
        } else if (size <= 314572800L) {
            backgroundColor = R.color.clean_bg_orange;
            backgroundDrawableId = R.drawable.scan_gradient_orange;
        } else {
            backgroundColor = R.color.clean_bg_red;
            backgroundDrawableId = R.drawable.scan_gradient_red;
        }
        maskView.setBackgroundResource(backgroundColor);
        titleContainer.setBackgroundResource(backgroundColor);
        headView.setBackgroundResource(backgroundDrawableId);
    }

    /**
     * Sums the sizes of selected items and shows a completion toast only when every selected item
     * has type 2.
     */
    private void showCompleteTip() {
        if (recyclerView != null && recyclerView.getAdapter() instanceof TencentRecyclerViewAdapter) {
            TencentRecyclerViewAdapter adapter = (TencentRecyclerViewAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                CleanGroup group = adapter.getGroup();
                if (group != null) {
                    List<CategoryItem> models = group.items;
                    if (models.size() > 0) {
                        // A one-element array lets the anonymous Runnable read a total built up in
                        // the loop.
                        final long[] totalSizes = new long[1];
                        boolean isAllWechatDetail = true;
                        for (CategoryItem item : models) {
                            if (item != null && item.isSelected()) {
                                // Any selected item of another type cancels the toast, e.g.
                                // selected sizes of 10 and 5 MiB, both type 2, toast 15 MiB, while
                                // adding a selected type 1 item shows nothing.
                                if (item.getType() != 2) {
                                    isAllWechatDetail = false;
                                    continue;
                                }
                                totalSizes[0] += item.getSize();
                            }
                        }
                        // When nothing is selected the flag stays true and the toast shows a total
                        // of 0.
                        if (isAllWechatDetail) {
                            // The toast is shown through ThreadUtils.execute with the application
                            // context.
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(AppContext.getContext().getString(R.string.tencent_clean_complete_tip,
                                                    FileSizeFormatter.format(totalSizes[0])));
                                }
                            });

                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long size) {
        if (size <= 31457280L) {
            // Once any transition is set, a total at or below 30 MiB changes nothing, so a page
            // that went orange or red stays that way when the size drops.
            if (currentTransition == null) {
                currentTransition = lightTransition;
                headView.setBackground(lightHeadTransition);
                titleContainer.setBackground(lightTransition);
                if (maskView != null) {
                    maskView.setBackground(lightMaskTransition);
                }
                // Header, title and mask transitions all start together with the same 1000 ms
                // duration so the three areas change colour in step.
                lightTransition.startTransition(1000);
                lightHeadTransition.startTransition(1000);
                lightMaskTransition.startTransition(1000);
            }
        } else if (size <= 314572800L) {
            if (currentTransition == null || currentTransition == lightTransition) {
                currentTransition = mediumTransition;
                headView.setBackground(mediumHeadTransition);
                titleContainer.setBackground(mediumTransition);
                if (maskView != null) {
                    maskView.setBackground(mediumMaskTransition);
                }
                mediumTransition.startTransition(1000);
                mediumHeadTransition.startTransition(1000);
                mediumMaskTransition.startTransition(1000);
            }
        } else {
            if (currentTransition == null || currentTransition == mediumTransition
                    || currentTransition == lightTransition) {
                currentTransition = heavyTransition;
                headView.setBackground(heavyHeadTransition);
                titleContainer.setBackground(heavyTransition);
                if (maskView != null) {
                    maskView.setBackground(heavyMaskTransition);
                }
                heavyTransition.startTransition(1000);
                heavyHeadTransition.startTransition(1000);
                heavyMaskTransition.startTransition(1000);
            }
        }
    }

    /**
     * A null intent returns early with action still null; an unknown action calls finish, though
     * onCreate still goes on with its remaining steps.
     */
    private void init() {
        Intent intent = super.getIntent();
        if (intent != null) {
            action = intent.getAction();
        } else {
            return;
        }
        if (!"clean_qq".equals(action) && !"clean_wechat".equals(action)) {
            super.finish();
        }
    }

    /**
     * 缩小头的顶部的数字
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void playHeadShrink() {
        if (headView == null) {
            return;
        }
        if (AppContext.getContext() == null) {
            return;
        }
        // The scale animation and the height animation below run together on the number area.
        playNumberScaleAnim();
        FrameLayout flNumber = headView.findViewById(R.id.fl_num_layout);
        FileDeleter.cancelAnimation(flNumber);
        int height = flNumber.getMeasuredHeight();
        // Animates from the measured height to 60% of it, e.g. 200 px to 120 px; the int cast
        // drops the fraction, so 187 px goes to 112.
        PropertyAnimationUtils.animateHeight(flNumber, height, (int) (height * 0.6));
    }

    @Override
    public void dataChangeWhenDelete(final boolean hasItemRemoved) {
        // A missing presenter or content skips the update.
        if (presenter == null || presenter.getContent() == null) {
            return;
        }
        // The size is read before posting, so the posted update shows the total as it was when
        // this was called.
        final long size = presenter.getContent().getTotalSize();
        ThreadUtils.post(() -> onDataChanged(size, hasItemRemoved));
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public int getCleanMode() {
        // QQ maps to mode 2; WeChat, and any other action, map to mode 1.
        return "clean_qq".equals(action) ? 2 : 1;
    }

    @Override
    public void hideLoading() {
        // The completion tip runs before the final numbers and list are redrawn.
        showCompleteTip();
        if (presenter != null) {
            updateData(presenter.getTotalSize());
            refreshListView();
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById, action before the
        // presenter and title bar, and the presenter before initTitleBar, whose list reads
        // presenter content; start comes last so callbacks find the views ready.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_we_chat);
        init();
        presenter = TencentCleanPresenterFactory.create(this);
        initTitleBar();
        CleanLogger.logPageCreate();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Refreshes both heights each time the window gains focus, overwriting the values
            // taken by the layout listeners.
            headHeight = headView.getHeight();
            titleHeight = titleContainer.getHeight();
        }
    }

    @Override
    public void refreshListView() {
        // Only the list's own adapter is refreshed, and nothing happens once the activity is
        // destroyed.
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof TencentRecyclerViewAdapter) {
            ((TencentRecyclerViewAdapter) adapter).refreshData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError() {
    }

    @Override
    public void showHeadShrinkAnim() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        playHeadShrink();
    }

    @Override
    public void showLoading() {
        if (presenter != null) {
            updateData(presenter.getTotalSize());
            refreshListView();
        }
    }

    @Override
    public void startAnim() {
        // A second call while the animation runs is ignored.
        if (animStarted) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        animStarted = true;
        // Blocks list touches until stopAnim clears the listener.
        recyclerView.setOnTouchListener((v, event) -> blockTouch(v, event));
        // Posting defers the sizing until the view's queue runs, after the header and title have
        // been laid out and measured.
        aniView.post(() -> layoutAnimView());
    }

    @Override
    public void stopAnim() {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        // With no animation running there is nothing to tear down, so only the background and
        // header shrink are applied.
        if (!animStarted) {
            updateBackground();
            playHeadShrink();
            return;
        }
        animStarted = false;
        if (aniView == null || recyclerView == null) {
            return;
        }
        // Clears the scan animation, hides its view and gives touches back to the list before
        // colouring and shrinking the header.
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);
        recyclerView.setOnTouchListener(null);
        updateBackground();
        playHeadShrink();
    }

    @Override
    public void updateData(long totalSize) {
        if (sizeText == null || unitText == null) {
            return;
        }
        // formatSizeParts is expected to return a number and a unit; any other result leaves the
        // texts unchanged but still updates the colour transition.
        String[] split = FileSizeFormatter.formatSizeParts(totalSize);
        if (split != null && split.length == 2) {
            sizeText.setText(split[0]);
            unitText.setText(split[1]);
        }
        updateBackgroundTransition(totalSize);
    }
}
