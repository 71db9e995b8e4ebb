/*
 * Shows phone storage as a header with disk-usage bars and per-category sizes, category entries
 * that open detail screens or routed features, and an app list filled by a background scan once
 * storage permission is held. onCreateView binds the views, installs the scroll listener and fills
 * in the storage figures. onFragmentViewCreated and onResume call updatePermissionView, which
 * either starts the scan or shows the permission prompt; appInfoScanCompleted then fills the
 * adapter. While scrolling, a moveable progress bar shrinks toward its right edge, and once fully
 * shrunk a pinned copy slides into the header, using sizes measured after layout. App-removal
 * events arrive through update between the register and unregister calls in onCreate and
 * onDestroy.
 */
package com.zenretec.ui.home.phonespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvono.ARouterUtils;
import com.lorvono.AppManager;
import com.lorvono.AppScanResult;
import com.lorvono.CategoryStore;
import com.lorvono.CleanPrefs;
import com.lorvono.DensityUtil;
import com.lorvono.EventSubject;
import com.lorvono.FeatureRouter;
import com.lorvono.PermissionUtils;
import com.lorvono.ScanManager;
import com.lorvono.ScreenUtil;
import com.lorvono.ActivityHolder;
import com.lorvono.ClickUtils;
import com.lorvono.FileSizeFormatter;
import com.lorvono.StorageUtil;
import com.lorvono.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.phonespace.child.adapter.AppManageAdapter;
import com.zenretec.ui.home.phonespace.view.RatioAnalysisView;
import com.zenretec.ui.widget.JudgeNestedScrollView;
import com.zenretec.util.monitor.TimerWorkMonitor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;


public class PhoneSpaceFragmentNewLayer extends HomeBaseFragment implements View.OnClickListener, AppInfoView, CleanObserver {
    protected View flPermission;
    protected ProgressBar progressDisk;
    protected ProgressBar progressDiskMoveable;
    protected JudgeNestedScrollView scrollView;
    protected ViewGroup headLayout;
    protected RecyclerViewPlus rvAppList;
    protected TextView tvDiskUse;
    protected View vEmpty;
    protected LinearLayout llAudio;
    protected RatioAnalysisView ratioAnalysisView;
    protected View vLoading;
    protected TextView tvDiskUseTop;
    protected LinearLayout llPic;
    protected LinearLayout llVideo;
    protected TextView tvPic;
    protected LinearLayout llFile;
    protected TextView tvVideo;
    protected TextView tvFile;
    protected TextView tvAudio;
    protected LinearLayout llBigFile;
    protected LinearLayout llPicClean;
    protected LinearLayout llApk;
    protected TextView tvBigFileTag;
    protected TextView tvPicCleanTag;
    protected TextView tvApkTag;
    protected TextView tvGoToPermission;
    protected TextView tvSort;

    /**
     * Header height without the status bar, set by updateLayoutMetrics after layout; it stays 0
     * until then.
     */
    private int headHeight;
    /**
     * Screen y of the moveable bar minus the status bar, taken at first layout and used as the
     * zero-scroll reference; -1 until measured.
     */
    private int listTop = -1;
    /**
     * True from a permission request until the next call to requestStoragePermission; onResume
     * checks it to make that second call.
     */
    private boolean timerRunning = false;
    private AppInfoLoader appInfoLoader;
    private AppManageAdapter appManageAdapter;
    private TimerWorkMonitor workMonitor = null;
    protected Context context;

    /**
     * Stored index choosing which of the three feature badges is shown, and which click is
     * recorded back to CategoryStore.
     */
    private int categoryIndex;

    /**
     * Tells ScanManager that scan 12 has started (update later checks isScanning(12)), then reuses
     * one loader per fragment, built with this fragment as its AppInfoView.
     */
    private void startAppInfoScan() {
        ScanManager.startScan(12);
        if (appInfoLoader == null) {
            appInfoLoader = new AppInfoLoader(this);
        }
        appInfoLoader.start();
    }

    // Toggles the permission request; while a request is pending a second call cancels the monitor.
    private boolean requestStoragePermission() {
        // When permission is already held it returns true at once and leaves the monitor and flag
        // untouched.
        if (PermissionUtils.hasStoragePermission()) {
            return true;
        }
        // Second call after a request, normally from onResume: the monitor is stopped and dropped
        // and the flag cleared, so a third call would request again.
        if (timerRunning) {
            if (workMonitor != null) {
                workMonitor.stop();
                workMonitor = null;
            }
            timerRunning = false;
            return false;
        }
        // The monitor is built once with a five-minute span; if one already exists it is stopped
        // first so that start begins fresh.
        if (workMonitor == null) {
            workMonitor = new TimerWorkMonitor(new ActivityHolder(this.getActivity()), TimeUnit.MINUTES.toMillis(5), 200, true);
        } else {
            workMonitor.stop();
        }
        workMonitor.start();
        PermissionUtils.requestPermission(this.getActivity());
        timerRunning = true;
        return false;
    }

    /**
     * Finds the category entries, sends their clicks to onClick, and makes at most one badge
     * visible; an index outside 0 to 2 shows none.
     */
    private void bindCategoryViews(View root_ll) {
        if (root_ll == null) {
            return;
        }
        llPic = root_ll.findViewById(R.id.ll_pic);
        llVideo = root_ll.findViewById(R.id.ll_video);
        llAudio = root_ll.findViewById(R.id.ll_audio);
        llFile = root_ll.findViewById(R.id.ll_file);
        tvPic = root_ll.findViewById(R.id.tv_pic);
        tvVideo = root_ll.findViewById(R.id.tv_video);
        tvAudio = root_ll.findViewById(R.id.tv_audio);
        tvFile = root_ll.findViewById(R.id.tv_file);
        llBigFile = root_ll.findViewById(R.id.ll_big_file);
        llPicClean = root_ll.findViewById(R.id.ll_pic_clean);
        llApk = root_ll.findViewById(R.id.ll_apk);
        tvBigFileTag = root_ll.findViewById(R.id.tv_big_file_tag);
        tvPicCleanTag = root_ll.findViewById(R.id.tv_pic_clean_tag);
        tvApkTag = root_ll.findViewById(R.id.tv_apk_tag);
        llPic.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llAudio.setOnClickListener(this);
        llFile.setOnClickListener(this);
        llBigFile.setOnClickListener(this);
        llPicClean.setOnClickListener(this);
        llApk.setOnClickListener(this);
        // The list order matches the indexes used in onClick: 0 big file, 1 picture clean, 2 apk.
        final List<TextView> tvTags = Arrays.asList(
                tvBigFileTag,
                tvPicCleanTag,
                tvApkTag
        );
        // Example: a stored index of 1 makes only tvPicCleanTag visible.
        categoryIndex = CategoryStore.getIndex();
        if (categoryIndex >= 0 && categoryIndex < tvTags.size()) {
            tvTags.get(categoryIndex).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the permission prompt, the sort controls (text and icon share one onClick case) and
     * the app list with its adapter, empty view and loading view.
     */
    private void bindAppListViews(View root_ll) {
        if (root_ll == null) {
            return;
        }
        flPermission = root_ll.findViewById(R.id.fl_permission);
        tvGoToPermission = root_ll.findViewById(R.id.tv_go_to_permission);
        rvAppList = root_ll.findViewById(R.id.rv_app_list);
        tvSort = root_ll.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(this);
        root_ll.findViewById(R.id.iv_sort).setOnClickListener(this);
        tvGoToPermission.setOnClickListener(this);
        appManageAdapter = new AppManageAdapter(getActivity());
        rvAppList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAppList.setAdapter(appManageAdapter);
        rvAppList.setNestedScrollingEnabled(true);
        vEmpty = root_ll.findViewById(R.id.v_empty);
        rvAppList.setEmptyView(vEmpty);
        vLoading = root_ll.findViewById(R.id.v_loading);
    }

    /**
     * Both measurements are posted, so they run after layout, when sizes are real. The one-element
     * array is shared between the posted runnable and the listener, so the listener sees the ratio
     * once it is measured. Until then needScroll[0] is 0, so targetScaleX is 1 and the bar stays
     * at full width.
     */
    private void setupScrollListener() {
        if (headLayout != null) {
            headLayout.post(() -> updateLayoutMetrics());
        }
        final float[] needScroll = new float[1];
        if (progressDiskMoveable != null) {
            progressDiskMoveable.post(() -> updateMoveableProgress(needScroll));
        }
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                private boolean isFirstScroll = true;
                private int headTop = -1;
                private int yLastScrollView = -1;

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!PhoneSpaceFragmentNewLayer.this.isAdded()) {
                        return;
                    }

                    // The outer view only keeps scrolling until the app list reaches the header.
                    int[] rvlocation = new int[2];
                    rvAppList.getLocationOnScreen(rvlocation);
                    // The header's bottom on screen is headHeight plus the status bar; once the
                    // list's top passes above it, the custom scroll view is told to stop consuming
                    // scroll.
                    if (rvlocation[1] < getHeadHeight() + CleanPrefs.getStatusBarHeight()) {
                        scrollView.setNeedScroll(false);
                    } else {
                        scrollView.setNeedScroll(true);
                    }

                    int[] location = new int[2];
                    progressDiskMoveable.getLocationOnScreen(location);
                    int yDiskMoveable = location[1] - CleanPrefs.getStatusBarHeight();

                    // The pinned bar's layout top is captured once, on the first event, and serves
                    // as a fixed reference for its translation.
                    if (isFirstScroll) {
                        isFirstScroll = false;
                        headTop = progressDisk.getTop();
                    }
                    // Until the bar has scrolled past tvDiskUse's top, y equals x and percent is
                    // 0. Example: listTop 600, headHeight 150, tvDiskUse top 50 gives x = 400. At
                    // yDiskMoveable 400, 200 > 50, so y = 250 and percent = 150/400 = 0.375; with
                    // needScroll 0.6, targetScaleX = 0.775. Percent reaches 1 when yDiskMoveable
                    // equals headHeight, which is where the bar meets the header.
                    int y = ((getListTop() - yDiskMoveable) > tvDiskUse.getTop() ? yDiskMoveable : getListTop() - tvDiskUse.getTop()) - getHeadHeight();
                    int x = getListTop() - getHeadHeight() - tvDiskUse.getTop();
                    float percent = Math.abs(y - x) / Integer.valueOf(x).floatValue();
                    float targetScaleX = 1 - percent * needScroll[0];
                    // Equality still takes the shrinking branch, so the switch happens only once
                    // the bar has scrolled past the header's bottom.
                    if (targetScaleX >= (1 - needScroll[0])) {
                        // Still shrinking the moveable bar; the pinned bar stays hidden.
                        progressDiskMoveable.setScaleX(targetScaleX);
                        yLastScrollView = -1;
                        progressDisk.setVisibility(View.INVISIBLE);
                        progressDisk.setTranslationY(0);
                        tvDiskUseTop.setAlpha(0);
                        headLayout.setBackgroundResource(R.color.transparent);
                    } else {
                        // Fully shrunk: slide the pinned bar into the header and fade in its label.
                        if (yLastScrollView == -1) {
                            // Records the bar's y at the moment it first passes full shrink; the
                            // shrinking branch resets it to -1, so each new crossing records it
                            // again.
                            yLastScrollView = yDiskMoveable;
                        }
                        headLayout.setBackgroundResource(R.color.phone_space_bg_bottom);
                        progressDiskMoveable.setScaleX(1 - needScroll[0]);
                        // Example: headHeight 150 and headTop 100 give 50 at the crossing,
                        // dropping 1px for each pixel scrolled since then. The max with 0 stops
                        // the pinned bar at its layout position.
                        int translationY = getHeadHeight() - headTop - (yLastScrollView - yDiskMoveable);
                        progressDisk.setTranslationY(Math.max(translationY, 0));
                        progressDisk.setVisibility(View.VISIBLE);
                        // The label is fully opaque at translation 0 and transparent at
                        // translation diff. Example: with diff 40, a translation of 20 gives alpha
                        // 0.5. Above diff the alpha is left as the shrinking branch set it (0).
                        int diff = getHeadHeight() - headTop - progressDisk.getHeight();
                        if (translationY <= diff) {
                            tvDiskUseTop.setAlpha(1 - Integer.valueOf(translationY).floatValue() / diff);
                        }
                    }
                    // Fades linearly over the label's bottom edge. Example: with bottom 200,
                    // scrollY 50 gives 0.75 and scrollY 200 gives 0.
                    float mAlpha = 1 - Integer.valueOf(scrollY).floatValue() / tvDiskUse.getBottom();
                    tvDiskUse.setAlpha(mAlpha);
                }
            });
        }
    }

    /**
     * Posted after the header is laid out: it records the header height, sets the list height from
     * ScreenUtil, and takes the bar's screen position as listTop for the scroll listener.
     */
    private void updateLayoutMetrics() {
        if (!isAdded()) {
            return;
        }
        headHeight = headLayout.getHeight() - CleanPrefs.getStatusBarHeight();
        ViewGroup.LayoutParams params = rvAppList.getLayoutParams();
        params.height = ScreenUtil.getListHeight();
        rvAppList.setLayoutParams(params);
        int[] location = new int[2];
        progressDiskMoveable.getLocationOnScreen(location);
        listTop = location[1] - CleanPrefs.getStatusBarHeight();
    }

    /**
     * Must run before setupScrollListener and showStorage, which use these fields directly.
     */
    private void bindHeaderViews(View view) {
        progressDisk = view.findViewById(R.id.progress_disk);
        progressDiskMoveable = view.findViewById(R.id.progress_disk_moveable);
        scrollView = view.findViewById(R.id.scroll_view);
        headLayout = view.findViewById(R.id.ll_head_layout);
        tvDiskUse = view.findViewById(R.id.tv_disk_use);
        tvDiskUseTop = view.findViewById(R.id.tv_disk_use_top);
        CleanPrefs.fitTitleBar(headLayout);
        CleanPrefs.fitTitleBar(view.findViewById(R.id.ll_scroll_head));
        bindCategoryViews(view);
        bindAppListViews(view);
    }

    // Scales around the right edge; stores how much of the width may shrink away.
    private void updateMoveableProgress(float[] needScroll) {
        if (isAdded()) {
            int width = progressDiskMoveable.getWidth();
            progressDiskMoveable.setPivotX(width);
            // Pivot y is half the height, by shifting right one bit.
            progressDiskMoveable.setPivotY(progressDiskMoveable.getHeight() >> 1);
            // Shrinking to 1 - needScroll leaves exactly 100dp. Example: width 500px with
            // dp2px(100) = 300 gives 0.4, so the minimum scale 0.6 leaves 300px.
            needScroll[0] = (width - DensityUtil.dp2px(100)) / Integer.valueOf(width).floatValue();
        }
    }

    /**
     * Callback from checkVipSimple; a null or false result does nothing. Opens detail type 1 and
     * logs column "1".
     */
    private void openPicDetail(Boolean isVipCheckPass) {
        if (isVipCheckPass == Boolean.TRUE) {
            PhoneSpaceDetailActivity.openDetail(1, getActivity());
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("click")
                            .setPageName("spaceTab")
                            .setType("file")
                            .setColumn1("1")
                            .build());
        }
    }

    /** Fills the header: the storage in use, and the space of each category (counted in the background). */
    private void showStorage() {
        StorageUtil.StorageInfo info = StorageUtil.getStorageInfo();
        // Returns early on no info or a zero total, which keeps the division below from dividing
        // by zero.
        if (info == null || info.totalSize <= 0) {
            return;
        }
        long used = info.totalSize - info.freeSize;
        // Integer percentage of used space. Example: 48 of 64 units used gives 4800/64 = 75.
        progressDisk.setProgress((int) (used * 100 / info.totalSize));
        progressDiskMoveable.setProgress((int) (used * 100 / info.totalSize));
        String text = getString(R.string.space_disk_use, FileSizeFormatter.format(used), FileSizeFormatter.format(info.totalSize));
        tvDiskUse.setText(text);
        tvDiskUseTop.setText(text);
        // Category sizes are computed off the main thread and applied back on it; the isAdded
        // check skips views that are gone once the fragment is detached. Array order is picture,
        // audio, video, file.
        ThreadUtils.execute(() -> {
            long[] sizes = StorageUtil.getTypeSizes();
            ThreadUtils.runOnMain(() -> {
                if (isAdded()) {
                    tvPic.setText(FileSizeFormatter.format(sizes[0]));
                    tvAudio.setText(FileSizeFormatter.format(sizes[1]));
                    tvVideo.setText(FileSizeFormatter.format(sizes[2]));
                    tvFile.setText(FileSizeFormatter.format(sizes[3]));
                }
            });
        });
    }

    /**
     * Returns -1 before updateLayoutMetrics has run.
     */
    private int getListTop() {
        return listTop;
    }

    private int getHeadHeight() {
        return headHeight;
    }

    /**
     * One branch starts the scan and shows the loading view; the other shows only the permission
     * prompt. In both cases the list stays hidden until appInfoScanCompleted runs. The loading view
     * shows before the scan starts, since a scan already ended reports at once.
     */
    private void updatePermissionView() {
        if (PermissionUtils.hasStoragePermission()) {
            flPermission.setVisibility(View.GONE);
            rvAppList.setVisibility(View.GONE);
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.VISIBLE);
            startAppInfoScan();
        } else {
            flPermission.setVisibility(View.VISIBLE);
            rvAppList.setVisibility(View.GONE);
            vEmpty.setVisibility(View.GONE);
            vLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Opens detail type 3 but logs column "2"; openAudioDetail pairs type 2 with column "3".
     */
    private void openVideoDetail(Boolean isVipCheckPass) {
        if (isVipCheckPass == Boolean.TRUE) {
            PhoneSpaceDetailActivity.openDetail(3, getActivity());
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("click")
                            .setPageName("spaceTab")
                            .setType("file")
                            .setColumn1("2")
                            .build());
        }

    }

    private void openAudioDetail(Boolean isVipCheckPass) {
        if (isVipCheckPass == Boolean.TRUE) {
            PhoneSpaceDetailActivity.openDetail(2, getActivity());
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("click")
                            .setPageName("spaceTab")
                            .setType("file")
                            .setColumn1("3")
                            .build());
        }
    }

    private void openFileDetail(Boolean isVipCheckPass) {
        if (isVipCheckPass == Boolean.TRUE) {
            PhoneSpaceDetailActivity.openDetail(4, getActivity());
            StatisticSpec.sendNewEvent(
                    new StatisticEvent.Builder().setActionId("click")
                            .setPageName("spaceTab")
                            .setType("file")
                            .setColumn1("4")
                            .build());
        }
    }

    /**
     * Runs the permission check on view creation; onResume repeats it, so each return to the
     * screen either rescans or shows the prompt again.
     */
    @Override
    protected void onFragmentViewCreated(LayoutInflater inflater,
                                         View view,
                                         Bundle savedInstanceState,
                                         boolean viewCreatedByDrawerAnim) {
        super.onFragmentViewCreated(inflater, view, savedInstanceState, viewCreatedByDrawerAnim);
        updatePermissionView();

    }

    /**
     * Called by the loader when its scan ends. It does nothing if the fragment is detached, there
     * is no result or the adapter isn't bound; otherwise it shows the list, hides the loading view
     * and prompt, and passes the app infos to the adapter.
     */
    @Override
    public void appInfoScanCompleted() {
        if (!isAdded()) {
            return;
        }
        AppScanResult appScanResult = appInfoLoader.getScanResult();
        if (appScanResult == null || appManageAdapter == null) {
            return;
        }
        rvAppList.setVisibility(View.VISIBLE);
        vLoading.setVisibility(View.GONE);
        flPermission.setVisibility(View.GONE);
        appManageAdapter.updateData(appScanResult.getAppInfos());
    }

    /**
     * Both onAttach overloads store the same context field; the Activity one is the older
     * framework overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Null views and rapid repeat clicks are ignored. The four media entries go through
     * checkVipSimple with a callback. The three feature entries route by a numeric id, hide their
     * badge, and record a click only when their index matches categoryIndex.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_pic:
                ARouterUtils.checkVipSimple(getActivity(),getClass().getSimpleName(),this::openPicDetail);
                break;
            case R.id.ll_video: {
                ARouterUtils.checkVipSimple(getActivity(),getClass().getSimpleName(),this::openVideoDetail);
                break;
            }
            case R.id.ll_audio: {
                ARouterUtils.checkVipSimple(getActivity(),getClass().getSimpleName(),this::openAudioDetail);
                break;
            }
            case R.id.ll_file: {
                ARouterUtils.checkVipSimple(getActivity(),getClass().getSimpleName(),this::openFileDetail);
                break;
            }
            case R.id.ll_big_file: {
                FeatureRouter.getInstance().routeTo(this.getActivity(), 32);
                tvBigFileTag.setVisibility(View.GONE);
                // Only the badge chosen by the stored index is recorded as clicked; clicking
                // another entry just hides its badge on screen.
                if (categoryIndex == 0) {
                    CategoryStore.setClicked(0);
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setPageName("spaceTab")
                                .setType("bigfile")
                                .build());
                break;
            }
            case R.id.ll_pic_clean: {
                FeatureRouter.getInstance().routeTo(getActivity(), 6);
                tvPicCleanTag.setVisibility(View.GONE);
                if (categoryIndex == 1) {
                    CategoryStore.setClicked(1);
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setPageName("spaceTab")
                                .setType("picClean")
                                .build());
                break;
            }
            case R.id.ll_apk: {
                FeatureRouter.getInstance().routeTo(getActivity(), 3);
                tvApkTag.setVisibility(View.GONE);
                if (categoryIndex == 2) {
                    CategoryStore.setClicked(2);
                }
                StatisticSpec.sendNewEvent(
                        new StatisticEvent.Builder()
                                .setActionId("click")
                                .setPageName("spaceTab")
                                .setType("apkClean")
                                .build());
                break;
            }
            case R.id.tv_sort:
            case R.id.iv_sort:
                // Sorting needs permission, a loader reporting ready and a bound adapter; the
                // label is then read back from the adapter after toggling.
                if (PermissionUtils.hasStoragePermission()) {
                    if (appInfoLoader != null && appInfoLoader.isReady() && appManageAdapter != null) {
                        appManageAdapter.toggleSort();
                        tvSort.setText(appManageAdapter.getSortLabel());
                    }
                }
                break;
            case R.id.tv_go_to_permission:
                // Falls through into default, which only breaks.
                requestStoragePermission();
            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; while registered, update receives events.
        AppManager.getInstance().register(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes first because setupScrollListener and showStorage use the bound fields.
        View contentView = inflater.inflate(R.layout.sticky_layout_phone_space_new, container, false);
        bindHeaderViews(contentView);
        setupScrollListener();
        showStorage();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // With a request pending, the second call either returns true at once if permission is now
        // held, or stops the monitor and clears the flag.
        updatePermissionView();
        if (timerRunning) {
            requestStoragePermission();
        }
    }

    @Override
    public void update(EventSubject subject, Object arg) {
        // Reacts only to Pair events keyed "pref.app.remove", whose second value is cast to String
        // and removed from the scan result. Nothing changes if the fragment is detached, there is
        // no loader or result, or scan 12 isn't marked as scanning. After removal the adapter gets
        // the whole updated list.
        if (arg instanceof Pair<?, ?>) {
            Pair<?, ?> pair = (Pair<?, ?>) arg;
            if ("pref.app.remove".equals(pair.first)) {
                if (!isAdded()) {
                    return;
                }
                if (appInfoLoader == null || appInfoLoader.getScanResult() == null || !ScanManager.isScanning(12)) {
                    return;
                }
                appInfoLoader.getScanResult().removeApp((String) pair.second);
                appManageAdapter.updateData(appInfoLoader.getScanResult().getAppInfos());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

}
