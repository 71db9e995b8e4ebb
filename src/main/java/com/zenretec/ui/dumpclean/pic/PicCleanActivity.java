/*
 * Runs the picture-cleaning results screen: a header shows the total junk size, and a list of
 * picture categories opens detail, similar-picture, compression or chat-media screens.
 * PicCleanPresenter supplies the content, byte totals and scan state, and updateData pushes them
 * into the adapter, the header numbers and a background tier chosen at 30 MB and 300 MB. While a
 * scan is still running, startAnim covers header, title and status-bar mask with aniView and
 * swallows list touches; stopAnim removes the cover, applies final colours and, on its first
 * updating call, plays the number-shrink animation. Child screens use request code 16, and a true
 * "flag_change" result refreshes the list. Setup runs init, then initTitleBar, which measures the
 * title, builds the list and header, and then sizes the mask.
 */
package com.zenretec.ui.dumpclean.pic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.tencent.model.TencentContent;
import com.lorvono.ARouterUtils;
import com.lorvono.PicCategory;
import com.lorvono.ItemExposeHelper;
import com.lorvono.FileUtil;
import com.lorvono.FileSizeFormatter;
import com.lorvono.ViewAnimUtil;
import com.lorvono.PictureCleanManager;
import com.lorvono.FileDeleter;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.AppContext;
import com.lorvono.PicCleanPresenter;
import com.lorvono.PrefUtil;
import com.lorvono.ThreadUtils;
import com.lorvono.ScanItem;
import com.lorvono.TaskRunner;
import com.lorvono.DensityUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.animation.PropertyAnimationUtils;
import com.zenretec.ui.dumpclean.images.compress.ImagesCompressActivity;
import com.zenretec.ui.dumpclean.main.BaseCleanActivity;
import com.zenretec.ui.dumpclean.pic.adapter.PicCleanAdapter;
import com.zenretec.ui.dumpclean.pic.similar.SimilarPicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.detain.DetainActivity;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.scroll.OnItemExposeListener;

import java.util.List;

/**
 * Implements PicCleanView, and hands itself to PicCleanPresenter at construction so the presenter
 * can reach these loading, data and animation methods.
 */
public class PicCleanActivity extends BaseCleanActivity implements PicCleanView {

    private PicCleanAdapter adapter;
    private PicCleanPresenter presenter;

    private View headView;

    private TextView sizeText;
    private TextView proposalText;
    private TextView unitText;

    private View maskView;
    private View aniView;
    /**
     * Status-bar height saved by initMaskView; it stays 0 when that height is not positive, so the
     * overlay then spans only header and title.
     */
    private int maskHeight;
    /**
     * Header and title heights are first captured on their first global layout and re-read on
     * every focus gain; startAnim adds them to maskHeight.
     */
    int headViewHeight;
    int titleHeight;

    private View titleLayout;

    private FrameLayout adContainer;

    private RecyclerViewPlus recyclerView;

    /**
     * Starts true and is overwritten from the presenter each time the window gains focus.
     */
    private boolean scanFinished = true;

    private TextView moreFunDesc;

    /**
     * Int extra read by handleRedirect: REDIRECT_SIMILAR opens the similar-picture screen,
     * REDIRECT_DETAIL the fuzzy-image detail, and any other value opens nothing.
     */
    public static final String EXTRA_KEY_REDIRECT = "extra_key_redirect";
    public static final int REDIRECT_NONE = 0;
    public static final int REDIRECT_SIMILAR = 1;
    public static final int REDIRECT_DETAIL = 2;

    /**
     * Latch flags so each category "show" statistic is sent at most once per activity instance,
     * however often the item scrolls back into view.
     */
    boolean compressShown;
    boolean vaguePicShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pic_clean);
        // The list and presenter must exist before a redirect launches a child screen, since that
        // screen's result is handled by onActivityResult using them.
        init();
        handleRedirect();
    }

    private void initRecyclerView() {
        recyclerView = super.findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header must be inflated before the adapter's header creator returns it, and
        // sizeText, unitText and proposalText are assigned there.
        initHeadView();
        presenter = new PicCleanPresenter(this);
        TencentContent content = presenter.loadContent();
        // moreFunDesc was looked up in initTitleBar before this method is called; moving that
        // lookup after initRecyclerView would leave it null here.
        moreFunDesc.setVisibility(View.VISIBLE);
        adapter = new PicCleanAdapter(presenter, content, this);
        // The header becomes adapter position 0, which the item decoration below treats
        // differently from the cards.
        adapter.addHeader(new RecyclerViewPlus.HeaderFooterItemAdapter.ViewCreator() {
            @Override
            protected View createView(ViewGroup parent) {
                return headView;
            }
        });
        adapter.setItemClickListener(new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                openItemDetail(position);
            }
        });
        adapter.setCleanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reports back through onDialogConfirm with a Boolean; deletion only
                // starts from that callback.
                ARouterUtils.checkVipSimple(PicCleanActivity.this, getClass().getSimpleName(), this::onDialogConfirm);
            }

            private void onDialogConfirm(Boolean aBoolean) {
                // Only Boolean.TRUE starts the quick clean and its click event; false or null does
                // nothing.
                if (aBoolean == Boolean.TRUE){//点击快速清理
                    deleteGarbage();
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder().setActionId("click").setPageName("scanFinish").setPosition("newquickClean").setType("picClean")
                                    .build());
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row gets a 10dp bottom gap, and every row except adapter position 0 (the
                // header) also gets 15dp side insets.
                outRect.bottom = DensityUtil.dp2px(10.0F);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = outRect.right = DensityUtil.dp2px(15.0F);
                }
            }
        });

        // Only transitions to visible are checked; hidden callbacks are ignored.
        new ItemExposeHelper().attach(recyclerView, new OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean visible, int position) {
                if (visible) {
                    checkExposedItem(position);
                }
            }
        });
    }

    /**
     * 删除图片垃圾文件
     */
    private void deleteGarbage() {
        if (presenter == null) {
            return;
        }
        CleanLogger.logPicQuickClean();
        // A zero size ends the call here, so nothing is saved, deleted or opened for an empty
        // garbage category.
        long totalSize = presenter.getGarbageSize(AppContext.getContext().getString(R.string.pic_garbage));
        if (totalSize == 0) {
            return;
        }
        // The size is saved before any file is removed, while it still reflects the garbage about
        // to be deleted.
        PrefUtil.saveGarbageSize(PicCleanActivity.this, totalSize);
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Items are fetched on the background thread; a null list skips deletion but the
                // category is still cleared and the finish screen still opens.
                final List<ScanItem> scanItems = presenter.getScanItems(AppContext.getContext().getString(R.string.pic_garbage));
                // This first refresh is posted before deletion runs, so the list updates while the
                // files are being removed.
                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                        }
                    }
                });
                if (scanItems != null) {
                    for (ScanItem item : scanItems) {
                        if (item == null) {
                            continue;
                        }

                        // Directory items with a folder are removed recursively; every other item,
                        // including a directory whose folder is null, is deleted by its path.
                        if (item.folder != null && item.isDirectory()) {
                            FileUtil.deleteDir(item.folder);
                        } else {
                            FileUtil.deleteFile(item.path);
                        }
                    }
                }
                // Clearing the category after deletion lets the second refresh and refreshTotal
                // show the reduced totals.
                PictureCleanManager.getInstance().clearCategory(AppContext.getContext().getString(R.string.pic_garbage));

                ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is gone by now, the files are still deleted but no
                        // refresh happens and PicCleanOverActivity is not started.
                        if (!ActivityUtils.isActivityDestroyed(PicCleanActivity.this)) {
                            updateData(false);
                            refreshTotal();
                            Intent intent = new Intent(PicCleanActivity.this, PicCleanOverActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    private void initTitleBar() {
        TextView titleTextView = super.findViewById(R.id.tv_title);
        super.findViewById(R.id.prl_right).setVisibility(View.GONE);
        TextView rightTextView = super.findViewById(R.id.tv_right);
        rightTextView.setVisibility(View.VISIBLE);
        // The right-hand title text is reused as the recycle-bin entry, while the separate right
        // panel at prl_right is hidden.
        rightTextView.setText(getString(R.string.recycle_bin));
        titleTextView.setText(R.string.pic_clean);
        rightTextView.setOnClickListener(this::openRecycleBin);
        super.findViewById(R.id.ib_top_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from the title bar does not cancel the scan, unlike onBackPressed.
                finishUnlessDetained();
            }
        });

        aniView = super.findViewById(R.id.ani_view);
        titleLayout = super.findViewById(R.id.ll_title);
        moreFunDesc = this.findViewById(R.id.tv_more_fun_desc);
        ViewTreeObserver viewTreeObserver = titleLayout.getViewTreeObserver();
        // The listener removes itself after its first call, so this records the title height once;
        // onWindowFocusChanged updates it later.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            titleHeight = titleLayout.getHeight();
                            titleLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        // Runs after moreFunDesc is found, which initRecyclerView relies on, and before
        // initMaskView, which only sizes the mask.
        initRecyclerView();

        initMaskView();
    }

    private void initHeadView() {
        // Inflated against recyclerView for layout params but not attached (false); the adapter's
        // header creator adds it to the list.
        headView = getLayoutInflater()
                .inflate(R.layout.layout_expandlistview_head_with_ad_pic_clean, recyclerView,
                        false);
        sizeText = headView.findViewById(R.id.tv_size);
        unitText = headView.findViewById(R.id.tv_unit);
        TextView progressText = headView.findViewById(R.id.tv_scan_progress);
        progressText.setText(R.string.pic_clean_tips);
        proposalText = headView.findViewById(R.id.tv_proposal_clean);

        ViewTreeObserver viewTreeObserver = headView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            headViewHeight = headView.getHeight();
                            headView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        adContainer =  headView.findViewById(R.id.adContainer);

    }


    /**
     * Category type 4 sends the "compress" show event and type 5 the "vaguePic" one; both checks
     * read the same item independently, and each stops after its flag is set.
     */
    private void checkExposedItem(int position) {
        if (adapter == null) {
            return;
        }
        if (!compressShown) {
            Object node = adapter.getItem(position);
            if (node instanceof PicCategory) {
                PicCategory item = (PicCategory) node;
                if (item.getType() == 4) {
                    compressShown = true;
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder().setActionId("show").setPageName("picClean").setPosition("compress").build());
                }
            }
        }

        if (!vaguePicShown){
            Object node = adapter.getItem(position);
            if (node instanceof PicCategory) {
                PicCategory item = (PicCategory) node;
                if (item.getType() == 5) {
                    vaguePicShown = true;
                    StatisticSpec.sendNewEvent(
                            new StatisticEvent.Builder().setActionId("show").setPageName("picClean").setType("vaguePic").build());
                }
            }
        }
    }

    /**
     * Only a selected PicCategory with itemCount above zero opens anything; the header and other
     * nodes return early.
     */
    private void openItemDetail(int position) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof PicCleanAdapter) {
            Object node = ((PicCleanAdapter) recyclerView.getAdapter()).getItem(position);
            if (!(node instanceof PicCategory)) {
                return;
            }
            PicCategory item = (PicCategory) node;
            if (item != null && item.isSelected()) {
                if (item.itemCount > 0) {
                    // Screenshot, pic_wx and fuzzy-image categories share PicCleanDetailActivity,
                    // which receives the category name in "pic_scan_name"; unmatched names fall to
                    // TencentDetailActivity with the item position.
                    if (AppContext.getContext().getString(R.string.pic_screen_shot)
                            .equals(item.getName()) ||
                            AppContext.getContext().getString(R.string.pic_wx).equals(item.getName()) ||
                            getString(R.string.fuzzy_images).equals(item.getName())) {
                        Intent detailIntent = new Intent(PicCleanActivity.this,
                                PicCleanDetailActivity.class);
                        detailIntent.setAction(getAction());
                        detailIntent.putExtra("pic_scan_name", item.getName());
                        // Every branch uses request code 16 so onActivityResult can refresh after
                        // any of these screens.
                        startActivityForResult(detailIntent, 16);
                    } else if (item.getName().equals(getString(R.string.pic_similar))) {
                        Intent similarIntent = new Intent(PicCleanActivity.this, SimilarPicCleanActivity.class);
                        startActivityForResult(similarIntent, 16);
                    } else if (item.getName().equals(getString(R.string.compress_images))) {
                        Intent compressIntent = new Intent(PicCleanActivity.this, ImagesCompressActivity.class);
                        startActivityForResult(compressIntent, 16);
                    } else {
                        final Intent detailIntent = new Intent(PicCleanActivity.this,
                                TencentDetailActivity.class);
                        detailIntent.setAction(getAction());
                        detailIntent.putExtra("wechat_position",
                                item.getPosition());
                        startActivityForResult(detailIntent, 16);
                    }
                    // Sent after the launch for every branch; sendItemStatistic decides whether an
                    // event is emitted at all.
                    sendItemStatistic(item.getName());
                }
            }
        }
    }

    private void openRecycleBin(View view) {
        Intent intent = new Intent(PicCleanActivity.this, RecycleBinActivity.class);
        startActivity(intent);
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder().setActionId("click").setPageName("scanFinish").setPosition("recycle").setType("picClean")
                        .build());
    }

    @Override
    public String getAction() {
        // Passed as the intent action to detail screens; the same literal is the key given to
        // DetainActivity.shouldShow.
        return "clean_pic";
    }

    @Override
    public int getCleanMode() {
        return PictureCleanManager.SCAN_ID;
    }

    /**
     * 没有拦截弹窗的时候退出
     */
    private void finishUnlessDetained() {
        // Finishes only when shouldShow returns false; otherwise the activity stays open.
        if (!DetainActivity.shouldShow("clean_pic", this)) {
            finish();
        }
    }

    /**
     * 动画过程中结果大小显示
     */
    private void playNumberAnimation() {
        RelativeLayout layout = headView.findViewById(R.id.ll_number);
        // Both axes shrink from full to half size over 800 ms together, so the number block keeps
        // its proportions.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(layout, "scaleX", new float[]{1.0f, 0.5f})
                .setDuration(800);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(layout, "scaleY", new float[]{1.0f, 0.5f})
                .setDuration(800);
        AnimatorSet scaleXYAnimator = new AnimatorSet();
        scaleXYAnimator.play(xAnimator).with(yAnimator);
        scaleXYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The proposal line is revealed and filled only after the shrink ends; if
                // proposalText is null, refreshTotal is skipped as well.
                if (proposalText != null) {
                    proposalText.setVisibility(View.VISIBLE);
                    refreshTotal();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleXYAnimator.start();
    }

    @Override
    public void showError() {

    }

    private void initMaskView() {
        // This local shadows the field; the field is set only after the positive check, so a zero
        // or negative height leaves the mask hidden and the status bar untouched.
        int maskHeight = CleanPrefs.getStatusBarHeight();
        if (maskHeight <= 0) {
            return;
        }
        CleanPrefs.setStatusBarTranslucent(this, true);
        CleanPrefs.setStatusBarMode(this, false);
        this.maskHeight = maskHeight;
        maskView = super.findViewById(R.id.mask_view);
        // The cast requires mask_view's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) maskView.getLayoutParams();
        params.height = maskHeight;
        maskView.setVisibility(View.VISIBLE);
        maskView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request code 16 with RESULT_OK and a result intent whose
        // "flag_change" is true; a missing extra counts as false.
        if (16 == requestCode && resultCode == RESULT_OK
                && null != data) {
            boolean flagChange = data.getBooleanExtra("flag_change", false);
            if (flagChange && adapter != null) {
                updateData(false);
                refreshTotal();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            // The scan is cancelled even when a detain screen keeps this activity open.
            presenter.cancelScan();
        }
        finishUnlessDetained();
    }

    // 数量高亮显示，前后文字半透明
    private void refreshTotal() {
        if (proposalText != null) {
            // The getTotalSize() value is shown as a plain decimal string inside the formatted
            // resource text.
            String count = String.valueOf(PictureCleanManager.getInstance().getTotalSize());
            String text = AppContext.getContext().getString(R.string.pic_scan_total_num, count);
            SpannableString spannable = new SpannableString(text);
            // The spans assume the count starts at index 1 of the text: char 0 is dimmed, the
            // count is white, the rest dimmed. For a total of 12 the white span covers indices 1
            // to 3.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 1, count.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent_30)), count.length() + 1,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            proposalText.setText(spannable);
        }
    }

    private void init() {
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released only after super.onDestroy; it stays null-guarded because
            // onDestroy may run without initRecyclerView having finished.
            presenter.release();
        }
    }

    private void sendItemStatistic(String title) {
        // Null or empty titles send nothing.
        if (TextUtils.isEmpty(title)){
            return;
        }
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click");
        if (title.equals(getString(R.string.pic_cache))) {
            builder.setPosition("cachePic").setPageName("scanFinish").setType("picClean");
        }else if (title.equals(getString(R.string.pic_screen_shot))) {
            builder.setPosition("screenshotcard").setPageName("scanFinish").setType("picClean");
        } else if (title.equals(getString(R.string.pic_wx))) {
            builder.setPosition("wechatcard").setPageName("scanFinish").setType("picClean");
        } else if (title.equals(getString(R.string.pic_similar))) {
            return;
        } else if (title.equals(getString(R.string.compress_images))){
            builder.setPageName("picClean").setPosition("compress");
        } else if (title.equals(getString(R.string.fuzzy_images))){
            builder.setType("vaguePic").setPageName("picClean");
        }
        StatisticSpec.sendNewEvent(builder.build());
    }

    private void handleRedirect() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        // getInt falls back to REDIRECT_NONE when the extra is absent, and values outside the
        // three cases match no branch.
        int redirectType = bundle.getInt(EXTRA_KEY_REDIRECT, REDIRECT_NONE);
        switch (redirectType) {
            case REDIRECT_SIMILAR:
                Intent similarPicIntent = new Intent(this, SimilarPicCleanActivity.class);
                startActivityForResult(similarPicIntent, 16);
                break;
            case REDIRECT_DETAIL:
                // Unlike the list path, this detail intent is started without
                // setAction(getAction()).
                Intent fuzzyIntent = new Intent(this, PicCleanDetailActivity.class);
                fuzzyIntent.putExtra("pic_scan_name",getString(R.string.fuzzy_images));
                startActivityForResult(fuzzyIntent, 16);
                break;
            case REDIRECT_NONE:
                break;
        }
    }

    @TargetApi(11)
    public void animateNumberLayout() {
        // Without a header there is nothing to animate, so neither the scale nor the height change
        // runs.
        if (headView == null || AppContext.getContext() == null) {
            return;
        }
        playNumberAnimation();
        FrameLayout container = headView.findViewById(R.id.fl_num_layout);
        FileDeleter.resetView(container);
        int containerHeight = container.getMeasuredHeight();
        // The container animates from its measured height to 60% of it, truncated by the int cast:
        // 155 px becomes 93 px.
        PropertyAnimationUtils.animateHeight(container, containerHeight, (int) (containerHeight * 0.6));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (headView != null) {
                // Fresh heights are read on each focus gain so a later startAnim sizes the overlay
                // from current layout.
                headViewHeight = headView.getHeight();
            }
            if (titleLayout != null) {
                titleHeight = titleLayout.getHeight();
            }
            // hasNoData starts true, so with no presenter the else branch refreshes and stops. The
            // overlay plays only while a scan is running and data already exists. Losing focus
            // always stops it.
            boolean hasNoData = true;
            if (presenter != null) {
                scanFinished = presenter.isScanFinished();
                hasNoData = presenter.hasNoData();
            }
            if (!scanFinished && !hasNoData) {
                startAnim();
            } else {
                updateData(false);
                stopAnim(false);
            }
        } else {
            stopAnim(false);
        }
    }


    @Override
    public void updateData(boolean needReload) {
        // Work is queued on TaskRunner.executor; the destroyed check runs when the task executes,
        // not when it was queued.
        TaskRunner.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                // Without reload the adapter re-reads its data and the whole list is redrawn; with
                // reload, loadData is called and no notify follows here.
                if (!needReload) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).refreshData();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PicCleanAdapter) {
                        ((PicCleanAdapter) adapter).loadData();
                    }
                }
                if (presenter != null && sizeText != null && unitText != null) {
                    long totalSize = presenter.getTotalBytes();
                    String[] formatSize = FileSizeFormatter.formatSizeParts(totalSize);
                    // The header numbers change only when the formatter returns exactly two parts,
                    // value then unit; otherwise the previous text stays but the background tier
                    // is still updated.
                    if (formatSize != null && formatSize.length == 2) {
                        sizeText.setText(formatSize[0]);
                        unitText.setText(formatSize[1]);
                    }
                    updateBackgroundTransition(totalSize);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        updateData(false);
    }

    @Override
    public void startAnim() {
        if (recyclerView != null) {
            // Returning true consumes every touch, so the list cannot be scrolled or tapped while
            // the overlay is up; stopAnim clears this listener.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        if (aniView != null) {
            aniView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 100 ms delay means state is checked again here: if the scan finished
                    // meanwhile, the overlay is never shown.
                    if (ActivityUtils.isActivityDestroyed(PicCleanActivity.this)) {
                        return;
                    }
                    if (aniView == null || presenter == null) {
                        return;
                    }
                    if (!presenter.isScanFinished()) {
                        ViewGroup.LayoutParams layoutParams = aniView.getLayoutParams();
                        // The overlay spans header, title bar and status-bar mask; any height
                        // still 0 simply adds nothing.
                        layoutParams.height = headViewHeight + titleHeight + maskHeight;
                        aniView.setVisibility(View.VISIBLE);
                        aniView.requestLayout();
                        ViewAnimUtil.playFadeIn(PicCleanActivity.this, aniView);
                    }
                }
            }, 100);

        }
    }

    @Override
    public void showLoading() {
        updateData(false);
    }

    @Override
    public void stopAnim(final boolean needUpdate) {
        TaskRunner.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(PicCleanActivity.this)) {
                    return;
                }
                if (aniView != null && recyclerView != null) {
                    aniView.clearAnimation();
                    aniView.setVisibility(View.GONE);
                    recyclerView.setOnTouchListener(null);
                    if (presenter != null) {
                        applyBackgroundColor(presenter.getTotalBytes());
                    }
                    if (needUpdate) {
                        // animDone makes the shrink animation play once per activity; later
                        // updating calls only refresh the total text.
                        if (!animDone) {
                            animDone = true;
                            animateNumberLayout();
                        } else {
                            refreshTotal();

                        }
                    }
                }
                if (needUpdate){
                    if (presenter != null && moreFunDesc != null) {
                        // The extra-features hint is shown only when the presenter reports zero
                        // bytes.
                        moreFunDesc.setVisibility(presenter.getTotalBytes() > 0? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Set by the first updating stopAnim call and never reset.
     */
    private boolean animDone = false;

    //根据总垃圾动态设置背景色
    @SuppressLint("NewApi")
    private void updateBackgroundTransition(long totalSize){
        long oneMb = 1024 * 1024;
        if (totalSize <= 30 * oneMb){//小于30m  绿色背景
            // Light is applied only on the very first call, because any tier already set means
            // either the same tier or a higher one.
            if (currentTransition == null) {
                currentTransition = lightTransition;
                headView.setBackground(lightHeadTransition);
                titleLayout.setBackground(lightTransition);
                if (maskView!=null){
                    maskView.setBackground(lightMaskTransition);
                }
                // Title, header and mask transitions start together with equal 1000 ms durations
                // so the three areas change colour in step.
                lightTransition.startTransition(1000);
                lightHeadTransition.startTransition(1000);
                lightMaskTransition.startTransition(1000);
            }
        } else if (totalSize <= 300 * oneMb) {//30-300M 橙色背景
            if (currentTransition == null || currentTransition == lightTransition) {
                currentTransition = mediumTransition;
                headView.setBackground(mediumHeadTransition);
                titleLayout.setBackground(mediumTransition);
                if (maskView!=null) {
                    maskView.setBackground(mediumMaskTransition);
                }
                mediumTransition.startTransition(1000);
                mediumHeadTransition.startTransition(1000);
                mediumMaskTransition.startTransition(1000);
            }
        } else {//大于300m，红色背景
            if (currentTransition == null || currentTransition == mediumTransition || currentTransition == lightTransition) {
                currentTransition = heavyTransition;
                headView.setBackground(heavyHeadTransition);
                titleLayout.setBackground(heavyTransition);
                if (maskView!=null) {
                    maskView.setBackground(heavyMaskTransition);
                }
                heavyTransition.startTransition(1000);
                heavyHeadTransition.startTransition(1000);
                heavyMaskTransition.startTransition(1000);
            }
        }
    }

    /**
     * Plain colour and gradient resources replace any transition drawable set earlier; if the mask
     * view was never set up, nothing at all is changed, including header and title.
     */
    private void applyBackgroundColor(long totalSize){
        if (headView == null || maskView == null || titleLayout == null){
            return;
        }
        // Uses the same 30 MB and 300 MB thresholds as updateBackgroundTransition, so the final
        // colours match the tier chosen during the scan.
        long oneMb = 1024 * 1024
                ;int bgColor,bgDrawable;
        if (totalSize <= 30 * oneMb){//小于30m  绿色背景
            bgColor = R.color.clean_bg_green;
            bgDrawable = R.drawable.scan_gradient_blue;
        } else if (totalSize <= 300 * oneMb) {//30-300M 橙色背景
            bgColor = R.color.clean_bg_orange;
            bgDrawable = R.drawable.scan_gradient_orange;
        } else {//大于300m，红色背景
            bgColor = R.color.clean_bg_red;
            bgDrawable = R.drawable.scan_gradient_red;
        }
        // The mask and title get the same solid colour so they read as one band above the gradient
        // header.
        maskView.setBackgroundResource(bgColor);
        titleLayout.setBackgroundResource(bgColor);
        headView.setBackgroundResource(bgDrawable);
    }
}
