/*
 * Runs the home clean tab. It inflates a scrolling page with a top pager, a grid of feature
 * shortcuts and several sections of list rows, and routes each tap to a feature screen while
 * sending show and click statistics. Scan progress arrives through the DispatchCleanView
 * callbacks; onCreate publishes this fragment for them in a per-activity live data and onDestroy
 * clears it. Junk size sets the number on a floating bar, the colour band of the page and the
 * bar's fade as the page scrolls. A second per-activity live data carries state messages: this
 * fragment posts button styles into it and reacts to its page-switch message, while EventBus
 * events refresh rows and prune cached picture results.
 */
package com.zenretec.ui.home.clean;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.lorvono.ARouterUtils;
import com.lorvono.PicCategory;
import com.lorvono.AnalyticsTracker;
import com.lorvono.ToastUtils;
import com.lorvono.CollectionUtils;
import com.lorvono.ActionEvent;
import com.lorvono.FileSizeFormatter;
import com.lorvono.CompressEvent;
import com.lorvono.ClickUtils;
import com.lorvono.ViewPagerHelper;
import com.lorvono.FloatWindowConfig;
import com.lorvono.PictureCleanManager;
import com.lorvono.CleanLogger;
import com.lorvono.CleanPrefs;
import com.lorvono.ActivityUtils;
import com.lorvono.NotificationAccessUtils;
import com.lorvono.NotifyCleanManager;
import com.lorvono.PowerConfig;
import com.lorvono.CleanStateMessage;
import com.lorvono.CleanOverEvent;
import com.lorvono.AppContext;
import com.lorvono.AppLockConfig;
import com.lorvono.PermissionCallback;
import com.lorvono.ThreadUtils;
import com.lorvono.SettingsManager;
import com.lorvono.ScanItem;
import com.lorvono.QqCleanConfig;
import com.lorvono.ScanManager;
import com.lorvono.FloatPermissionChecker;
import com.lorvono.DensityUtil;
import com.lorvono.AppManager;
import com.lorvono.FeatureRouter;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.out.floatwindow.FloatPermissionDialog;
import com.zenretec.rn.RNActivity;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.filebrowser.MyViewPager;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.home.ScrollTabHolder;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.view.SlidingIndicator;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：清理页
 */
public class CleanFragment extends HomeBaseFragment implements DispatchCleanView {

    // $BuryPoint
    private final List<String> mExistActions = new ArrayList<>();

    /**
     * Button of the patch row, kept so any animation on it can be cancelled when that row is
     * tapped and again when the fragment is destroyed.
     */
    private View mPatchSwitch;
    /**
     * closeLayout holds the system rows in their not-yet-enabled style and openLayout the same
     * four rows in their enabled style; refreshSystemItems picks which copy of each row, and which
     * block, is visible.
     */
    private View closeLayout, openLayout;
    /**
     * Lottie views on the three endurance rows; each is cancelled and hidden once its row is
     * tapped, and all three are cancelled in onDestroy.
     */
    private LottieAnimationView coolAnim, powerAnim, lagAnim;

    /**
     * Static, so it outlives this fragment; checkWechatScan clears it before starting a scan,
     * which keeps that scan to one start per process unless other code sets the flag back to true.
     */
    public static boolean NEED_WECHAT_SCAN = true;

    /**
     * Container behind the top pager; updateBackgroundByScanSize swaps its background among three
     * colour bands.
     */
    private ViewGroup scanContainer;
    /**
     * Last top colour chosen while this tab was current; 0 means none chosen yet, and
     * onFragmentViewCreated then falls back to the blue start colour.
     */
    @ColorInt
    private int mTopBgColor = 0;
    /**
     * Keeps the topClean show event to one report per fragment instance; both the scroll handler
     * and showScanStopView test and clear it.
     */
    private boolean mFirstReportTopClean = true;
    /**
     * Cleared when the power row is tapped; being static, the value outlives this fragment.
     */
    public static boolean powerCleanEnabled = true;
    public static boolean coolCleanEnabled = true;
    private NestedScrollView scrollView;
    /**
     * Scroll distance over which the floating bar fades in, 252 dp less the status bar height,
     * computed once in onCreate and handed to the tab holder with each top colour.
     */
    private int mScrollRange = 0;
    private MyViewPager viewPager;
    private SlidingIndicator indicator;
    /**
     * Copied in onCreate from a stored one-shot flag, which is then cleared; when true, the
     * floating clean button opens deep clean directly instead of asking for storage permission.
     */
    public static boolean deepCleanGranted = false;
    private CleanFragmentPagerAdapter pagerAdapter;

    /**
     * Texts on the floating bar: size number, unit and clean button; updateTopAlpha fades all
     * three together with the bar background.
     */
    private TextView sizeText, unitText, cleanText;
    private RelativeLayout suspendLayout;

    private GridFunAdapter funAdapter;

    /**
     * Observer for scan type 1, held so checkWechatScan can replace an earlier one and onDestroy
     * can unregister it.
     */
    private ScanTaskObserver scanObserver;
    /**
     * Per-activity state channel observed with the activity as lifecycle owner, so the fragment
     * has to remove its observer itself in onDestroy.
     */
    private MutableLiveData<CleanStateMessage> stateLiveData;
    /**
     * True only until the first onResume completes, so the top page is not hidden on that first
     * pass.
     */
    private boolean first = true;


    /**
     * 微信扫描结束后是否还需触发相似图片扫描
     */
    public static boolean junkPicScanNeeded = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, not onDestroyView, so events can arrive while no
        // view exists; the handlers that touch views check isAdded first.
        EventBus.getDefault().register(this);
        // Observation starts before any view exists; onStateChanged returns early until the view
        // is there.
        observeStateLiveData();
        // Example: at density 3, 252 dp is 756 px; with a 72 px status bar the range is 684 px.
        mScrollRange = DensityUtil.dp2px(252.0F) - CleanPrefs.getStatusBarHeight();
        // Publishes this fragment as the activity's DispatchCleanView so scan code elsewhere can
        // call onScanEnd, refreshScanSize and the other callbacks; the null check covers a missing
        // activity or view model.
        MutableLiveData<DispatchCleanView> dispatchLiveData = CleanFragmentViewModel.getDispatchViewData(getActivity());
        if (dispatchLiveData != null) {
            dispatchLiveData.setValue(this);
        }
        // Reading then clearing the stored flag makes it apply to a single fragment creation; the
        // static copy keeps the value for the rest of this process.
        deepCleanGranted = CleanLogger.getDeepCleanFlag();
        if (deepCleanGranted) {
            CleanLogger.setDeepCleanFlag(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_layout_clean_new, container, false);
        // Every view field is filled here; until bindViews runs they are null, and several methods
        // guard on that.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // The observer was added with the activity as owner, so it would outlive this fragment;
        // removeObservers drops every observer that this activity owns on that live data.
        if (stateLiveData != null && getActivity()!=null) {
            stateLiveData.removeObservers(getActivity());
        }

        //set null the dispatch live data
        MutableLiveData<DispatchCleanView> dispatchLiveData = CleanFragmentViewModel.getDispatchViewData(getActivity());
        // Clearing the published view stops later scan callbacks from reaching a destroyed
        // fragment.
        if (dispatchLiveData != null) {
            dispatchLiveData.setValue(null);
        }

        // Stops scan type 1 from calling back into this instance after it is gone.
        if (scanObserver != null) {
            ScanManager.unregisterObserver(1, scanObserver);
            scanObserver = null;
        }

        // Cancels whatever animation may still be attached to the patch button and detaches it.
        if (mPatchSwitch!=null && mPatchSwitch.getAnimation()!=null) {
            mPatchSwitch.getAnimation().cancel();
            mPatchSwitch.setAnimation(null);
        }

        // Stops any running Lottie playback on the endurance rows.
        if (coolAnim!=null){
            coolAnim.cancelAnimation();
        }
        if (powerAnim!=null){
            powerAnim.cancelAnimation();
        }
        if (lagAnim!=null){
            lagAnim.cancelAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager belongs to the destroyed view; dropping its page listeners detaches the
        // indicator callback from it.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(ActionEvent event) {
        // Events can still arrive after detach because unregistering waits for onDestroy.
        if (!isAdded()) {
            return;
        }
        // Only an action_created event of type 1 counts, and only when this fragment's activity is
        // on top, so the system rows are rebuilt for the screen the user sees.
        if (TextUtils.equals(event.action, "action_created") && event.getType() == 1) {
            if (AppContext.getInstance().getTopActivity() == getActivity()) {
                refreshSystemItems();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The grid adapter is paused and refreshed alongside the fragment's own lifecycle.
        if (funAdapter != null) {
            funAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // $BuryPoint
        AnalyticsTracker.getInstance().homeResumeTime = System.currentTimeMillis();

        // System rows are rebuilt on each resume because features may have been turned on in other
        // screens.
        refreshSystemItems();
        // Skipped on the first resume; on later ones hideTopContent removes the extra top page
        // unless TopOtherFragment still asks to be shown.
        if (!first) {
            hideTopContent();
        }
        first = false;
        // The grid is refreshed only while the fragment is attached and visible.
        if (isAdded() && isVisible() ) {
            if (funAdapter != null) {
                funAdapter.refresh();
            }
        }
    }

    @Override
    public void onScanEnd() {
        // Called through DispatchCleanView when a scan ends; the follow-up scan check runs only
        // while attached.
        if (isAdded()) {
            checkWechatScan();
        }
    }

    @Override
    public void refreshScanSize(long junkSizes) {
        if (!isAdded()) {
            return;
        }
        // Expects a two-part result, number then unit; any other shape leaves the old texts but
        // the background is still recoloured.
        String[] sizeParts = FileSizeFormatter.formatSizeParts(junkSizes);
        if (sizeParts != null && sizeParts.length == 2) {
            sizeText.setText(sizeParts[0]);
            unitText.setText(sizeParts[1]);
        }
        updateBackgroundByScanSize(junkSizes);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void showScanStopView(long junkSizes) {
        if (!isAdded()) {
            return;
        }
        // A positive size shows the floating bar and marks the grid as not all clean; zero or less
        // hides the bar and shows the all-clean grid.
        if (junkSizes > 0) {
            refreshScanSize(junkSizes);
            if (suspendLayout != null) {
                suspendLayout.setVisibility(View.VISIBLE);
                // Same range as mScrollRange, and the alpha follows the current scroll so a bar
                // shown mid-page gets the right opacity. Example: range 684 px, scroll 342 px
                // gives abs(max(-342, -684)) * 255 / 684 = 127; any scroll of 684 px or more gives
                // 255.
                int range = DensityUtil.dp2px(252.0F) - CleanPrefs.getStatusBarHeight();
                if (scrollView != null) {
                    int alpha = Math.abs(Math.max(-scrollView.getScrollY(), -range)) * 255 / range;
                    updateTopAlpha(alpha);
                    // First visible appearance of the bar is reported once, shared with the scroll
                    // handler.
                    if (mFirstReportTopClean && alpha > 0) {
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                .setActionId("show").setType("cleanTab").setPageName("main")
                                .setPosition("topClean").build());
                        mFirstReportTopClean = false;
                    }
                }
            }
            if (funAdapter != null) {
                funAdapter.setAllClean(false);
            }
        } else {
            // With nothing to clean the grid switches to its all-clean state, the background drops
            // to the lowest band and the bar is faded out and hidden.
            if (funAdapter != null) {
                funAdapter.setAllClean(true);
            }
            updateBackgroundByScanSize(0);
            updateTopAlpha(0);
            suspendLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void startScanAnim() {
        if (!isAdded()) {
            return;
        }
        // A starting scan marks the grid as not all clean; the scan animation callbacks otherwise
        // change nothing here.
        if (funAdapter != null){
            funAdapter.setAllClean(false);
        }
    }

    @Override
    public void stopScanAnim() {
        // do nothing
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CleanOverEvent event) {
        // Marks four grid items through static flags on GridFunAdapter; no isAdded check is needed
        // because nothing here touches a view.
        GridFunAdapter.sNeedRefreshSpeedUp = true;
        GridFunAdapter.sNeedRefreshDeepClean = true;
        GridFunAdapter.sNeedRefreshVideoClean = true;
        GridFunAdapter.sNeedRefreshPicClean = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(CompressEvent event) {
        if (!isAdded()) {
            return;
        }
        // Only what == 3 is handled; such an event carries the processed paths and their total
        // byte size.
        if (event.what == 3) {
            List<String> paths = event.paths;
            if (!CollectionUtils.isEmpty(paths)) {
                // Category 4 comes from the shared picture manager; the instanceof test also
                // rejects a null result.
                PicCategory category = PictureCleanManager.getInstance().getCategory(4);
                if (category instanceof PicCategory) {
                    PicCategory scanResult = (PicCategory) category;
                    // Only a finished result is patched; an unfinished one is left as it is.
                    if (scanResult.isFinished()) {
                        List<ListDataMode> dataModes = scanResult.getGroups();
                        // The total drops by the event size even if the groups are empty. Example:
                        // 50,000,000 bytes less 8,000,000 gives 42,000,000.
                        scanResult.updateTotalSize(scanResult.getTotalSize() - event.size);
                        if (!CollectionUtils.isEmpty(dataModes)) {
                            // Only the first group has its items pruned.
                            ListDataMode dataMode = dataModes.get(0);
                            if (dataMode != null && !CollectionUtils.isEmpty(dataMode.getItems())) {
                                // 移除已处理掉的文件
                                Iterator<ScanItem> iterator = dataMode.getItems().iterator();
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException; paths.contains is linear, so
                                // the cost grows with items times paths.
                                while (iterator.hasNext()) {
                                    ScanItem fileInfo = iterator.next();
                                    if (fileInfo != null && paths.contains(fileInfo.path)) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Order matters: scrollView, viewPager and closeLayout must be assigned before
     * setupScrollListeners, because the scroll callback uses all three. Without an activity
     * nothing is bound and every view field stays null.
     */
    private void bindViews(View view) {
        if (getActivity() == null) {
            return;
        }

        scrollView = view.findViewById(R.id.scrollview);

        initViewPager(view);

        setupFunctionGrid(view);

        bindVipButton(view);

        initSuspendBar(view);

        bindAllSections(view);

        setupScrollListeners();
    }

    private void setupScrollListeners() {
        // The cast selects NestedScrollView's listener type for the lambda, since the platform
        // View has its own setOnScrollChangeListener with a different interface.
        scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        // Forwards page offsets so the indicator tracks a swipe between pages, not just the final
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset);
                }
            }
        });
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager(View view) {
        if (view == null) {
            return;
        }
        scanContainer = view.findViewById(R.id.rl_scan_container);
        viewPager = view.findViewById(R.id.view_pager_top);
        indicator = view.findViewById(R.id.view_pager_indicator);
        // The child fragment manager ties the top pages to this fragment's lifecycle.
        pagerAdapter = new CleanFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A 500 ms scroll duration makes the setCurrentItem(1, true) call in showTopPage a slower
        // slide.
        ViewPagerHelper.setScrollDuration(getContext(), viewPager, 500);
    }


    private void setupFunctionGrid(View view) {
        if (view == null || getActivity() == null) {
            return;
        }

        RecyclerView recyclerview = view.findViewById(R.id.gri_function_container);

        // Three columns, so the six items below fill two rows.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        funAdapter = new GridFunAdapter(getActivity());

        RecyclerView.ItemAnimator animator = recyclerview.getItemAnimator();
        // Turning off change animations stops each refresh from cross-fading cells whose data
        // changed.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerview.setAdapter(funAdapter);
        ArrayList<GridFunAdapter.FunItem> items = new ArrayList<>();
        // Each FunItem takes an icon, label, target activity, an action string or null and a stat
        // key or null, plus a function id; the virus clean item has neither action nor key.
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_sjjs14, AppContext.getContext().getString(R.string.phone_speed_on), SpeedupActivity.class, null,"speedUp").setFunctionId(3));
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_sdql, AppContext.getContext().getString(R.string.deep_clean), DeepCleanActivity.class, "action_start_deep_clean_scan","deepclean").setFunctionId(5));
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_wxzq2, AppContext.getContext().getString(R.string.wechat_clean), TencentCleanActivity.class, "clean_wechat","wechatClean").setFunctionId(1));
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_dspzq2, AppContext.getContext().getString(R.string.video_clean), ClassifyActivity.class, "show_video_clean","videoClean").setFunctionId(7));
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_bdcs, AppContext.getContext().getString(R.string.virus_clean), VirusCleanActivity.class, null,null).setFunctionId(4));
        items.add(new GridFunAdapter.FunItem(R.drawable.home_ic_tpzq, AppContext.getContext().getString(R.string.pic_clean), PicCleanActivity.class, null,"picClean").setFunctionId(6));
        if (funAdapter != null) {
            funAdapter.setData(items);
            funAdapter.refresh();
        }
    }

    private void bindVipButton(View view) {
        view.findViewById(R.id.iv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VIP button opens RNActivity on the Pay page with Home as the second
                // argument.
                RNActivity.open("Pay", 
                        "Home", null);
            }
        });
    }

    private void initSuspendBar(View view) {
        suspendLayout = view.findViewById(R.id.rl_suspend_layout);
        // The bar starts fully transparent; mutate keeps this alpha change from reaching other
        // views that share the same drawable.
        suspendLayout.getBackground().mutate().setAlpha(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) suspendLayout.getLayoutParams();
        int statusBarHeight = CleanPrefs.getStatusBarHeight();
        // Top margin is status bar height plus 48 dp; example at density 3 with a 72 px status
        // bar: 72 + 144 = 216 px.
        lp.setMargins(0, (statusBarHeight + DensityUtil.dp2px(48.0F)), 0, 0);//上边距
        suspendLayout.setLayoutParams(lp);
        sizeText = view.findViewById(R.id.tv_suspend_size);
        unitText = view.findViewById(R.id.tv_suspend_unit);
        cleanText = view.findViewById(R.id.tv_suspend_clean);
        // The clean button begins with a VIP check; onStoragePermissionResult handles its result.
        cleanText.setOnClickListener(v -> requestStoragePermission(v));
    }

    private void bindAllSections(View view) {
        // Each section binds its own rows and listeners and reports its show events once per key.
        bindCleanUp(view);
        bindEnduranceProtection(view);
        bindSystemSettings(view);
        bindConvenientOptimization(view);
        bindPrivacy(view);
        bindAppManager(view);
    }

    private void bindCleanUp(View view) {
        if (view == null) {
            return;
        }
        View containerView = view.findViewById(R.id.ll_clean_up);
        if (containerView == null) {
            return;
        }
        View itemPatch = containerView.findViewById(R.id.item_patch);
        // Stored so the patch row's click handler and onDestroy can cancel any animation on this
        // button.
        mPatchSwitch = itemPatch.findViewById(R.id.tv_switch);
        View itemQqClean = containerView.findViewById(R.id.item_qq_clean);
        View itemApkClean = containerView.findViewById(R.id.item_apk_clean);
        View itemSpeedNet = containerView.findViewById(R.id.item_speed_net);

        View.OnClickListener listener = v -> onCleanUpClick(v);
        itemPatch.setOnClickListener(listener);
        itemQqClean.setOnClickListener(listener);
        itemApkClean.setOnClickListener(listener);
        itemSpeedNet.setOnClickListener(listener);

        // Binds icon, title, subtitle, button text and divider in the enabled button style.
        bindItem(itemPatch, R.drawable.home_ic_spql, getString(R.string.home_patch_clean), getString(R.string.home_patch_clean_des), "去清理", true);
        reportShowOnce("patchClean");

        // 根据配置，是否展示QQ专清
        bindItem(itemQqClean, R.drawable.home_ic_qqzq3, "QQ专清", "大量QQ垃圾文件占用空间", "去清理", true);
        // The install-package row is drawn without a divider.
        bindItem(itemApkClean,R.drawable.home_ic_azb,"安装包清理","建议清理","去清理",false);
        reportShowOnce("apkClean");
        bindItem(itemSpeedNet,R.drawable.home_ic_wljs,"网络加速","网速可提高10%","去加速",true);
        reportShowOnce("netAcceleration");
        // The QQ row is bound in every case but shown only when QqCleanConfig is enabled, and its
        // show event is sent only then.
        if (QqCleanConfig.isEnabled()) {
            itemQqClean.setVisibility(View.VISIBLE);
            reportShowOnce("qqClean");
        } else {
            itemQqClean.setVisibility(View.GONE);
        }
    }

    private void bindEnduranceProtection(View view) {
        if (view == null) {
            return;
        }
        View containerView = view.findViewById(R.id.layout_endurance_protection);
        if (containerView == null) {
            return;
        }
        View itemCpu = containerView.findViewById(R.id.rl_endurance_protection_cpu);
        // The three Lottie views are kept in fields so clicks and onDestroy can stop them.
        coolAnim =  containerView.findViewById(R.id.lottie_endurance_protection_cpu);
        View itemPower = containerView.findViewById(R.id.rl_endurance_protection_power);
        powerAnim =  containerView.findViewById(R.id.lottie_endurance_protection_power);
        View itemLag = containerView.findViewById(R.id.rl_endurance_protection_lag);
        lagAnim =  containerView.findViewById(R.id.lottie_endurance_protection_lag);
        View.OnClickListener listener = v -> onEnduranceClick(v);
        itemCpu.setOnClickListener(listener);
        itemPower.setOnClickListener(listener);
        itemLag.setOnClickListener(listener);
        // $BuryPoint
        reportShowOnce("coolClean");
        // Show events for the three endurance rows are sent whether or not their animations run.
        reportShowOnce("powerClean");
        reportShowOnce("slowOptimize");
    }

    private void bindSystemSettings(View view) {
        if (view == null) {
            return;
        }

        closeLayout = view.findViewById(R.id.layout_clean_close);
        openLayout = view.findViewById(R.id.layout_clean_open);
        // Without both blocks nothing is bound, and refreshSystemItems later returns at the same
        // check.
        if (closeLayout == null || openLayout == null) {
            return;
        }
        View closeAuto = closeLayout.findViewById(R.id.item_auto);
        View closeDesktop = closeLayout.findViewById(R.id.item_desktop);
        View closeNotify = closeLayout.findViewById(R.id.item_notify);
        View closeFloat = closeLayout.findViewById(R.id.item_float);
        View openAuto = openLayout.findViewById(R.id.item_auto);
        View openDesktop = openLayout.findViewById(R.id.item_desktop);
        View openNotify = openLayout.findViewById(R.id.item_notify);
        View openFloat = openLayout.findViewById(R.id.item_float);

        // Each system feature is bound twice: the closeLayout copy with an active button, the
        // openLayout copy in the grey style used for enabled features.
        bindItem(closeAuto, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "立即开启", true);
        bindItemWithState(openAuto, R.drawable.home_ic_zdql, "自动清理", "每日解锁后自动清理垃圾", "已开启", true, true);
        bindItem(closeDesktop, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget), getString(R.string.desktop_widget_desc), "立即开启", true);
        bindItemWithState(openDesktop, R.drawable.home_ic_zmgj, getString(R.string.desktop_widget), getString(R.string.desktop_widget_desc), "已开启", true, true);
        bindItem(closeNotify, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "立即开启", true);
        bindItemWithState(openNotify, R.drawable.home_ic_tzlql2, "通知栏清理", "远离通知打扰", "已开启", true, true);
        bindItem(closeFloat, R.drawable.home_ic_float, "悬浮窗实时优化", "时刻保持手机流畅运行", "立即开启", false);
        bindItemWithState(openFloat, R.drawable.home_ic_float, "悬浮窗实时优化", "时刻保持手机流畅运行", "已开启", false, true);

        // A home show event goes out each time this section is bound.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("home").setPageName("home").build());

        View.OnClickListener listener = v -> onSystemItemClick(v);

        // Only the closeLayout copies respond to taps, plus the open notify row, which also routes
        // to notification clean; the other open rows get no listener.
        closeAuto.setOnClickListener(listener);
        closeDesktop.setOnClickListener(listener);
        closeNotify.setOnClickListener(listener);
        openNotify.setOnClickListener(listener);
        closeFloat.setOnClickListener(listener);
    }

    private void bindConvenientOptimization(View view) {
        if (view == null) {
            return;
        }
        View containerView = view.findViewById(R.id.layout_convenient_optimization);
        View.OnClickListener listener = v -> onConvenientClick(v);
        containerView.findViewById(R.id.fl_recommend_tools_pic).setOnClickListener(listener);
        containerView.findViewById(R.id.fl_recommend_tools_pic_find).setOnClickListener(listener);
        // $BuryPoint
        reportShowOnce("compress");
        reportShowOnce("picback");
    }

    private void bindPrivacy(View view) {
        if (view == null) {
            return;
        }
        View containerView = view.findViewById(R.id.ll_privacy);
        if (containerView == null) {
            return;
        }

        // 根据是否显示wifi安全检测模块
        boolean showWifiModule = CleanLogger.isWifiModuleEnabled();
        View itemPrivacyClean = containerView.findViewById(R.id.item_privacy_clean);
        View itemPrivacyCheck = containerView.findViewById(R.id.item_privacy_check);
        View itemWifiSecure = containerView.findViewById(R.id.item_wifi_secure);
        View itemEmptyDir = containerView.findViewById(R.id.item_empty_dir);
        View itemRootDir = containerView.findViewById(R.id.item_root_dir);

        View.OnClickListener listener = v -> onPrivacyClick(v);
        itemPrivacyClean.setOnClickListener(listener);
        itemPrivacyCheck.setOnClickListener(listener);
        itemWifiSecure.setOnClickListener(listener);
        itemEmptyDir.setOnClickListener(listener);
        itemRootDir.setOnClickListener(listener);

        bindItem(itemPrivacyClean, R.drawable.home_ic_yshj, getString(R.string.home_privacy_traces_clean), getString(R.string.home_privacy_traces_clean_des), "立即清理", true);
        // The leakage row draws its divider only when the wifi row follows it.
        bindItem(itemPrivacyCheck, R.drawable.home_ic_ysxf, getString(R.string.home_leakage_risk_scan), getString(R.string.home_leakage_risk_scan_des), "立即检测", showWifiModule);
        // The wifi row is bound and reported only when CleanLogger enables the wifi module;
        // otherwise it is hidden.
        if (showWifiModule) {
            itemWifiSecure.setVisibility(View.VISIBLE);
            bindItem(itemWifiSecure, R.drawable.home_ic_wifi, getString(R.string.recommend_tools_wifi_scan), getString(R.string.recommend_tools_wifi_scan_des), "立即扫描", false);
            reportShowOnce("wifi");
        } else {
            itemWifiSecure.setVisibility(View.GONE);
        }

        bindItem(itemEmptyDir, R.drawable.home_ic_kwjjql, getString(R.string.empty_dir_clean), getString(R.string.recommend_tools_empty_dir_clean_des), "立即扫描", false);
        bindItem(itemRootDir, R.drawable.home_ic_gmlql, getString(R.string.root_dir_clean), getString(R.string.recommend_toolsroot_dir_clean_des), "立即扫描", false);

        // $BuryPoint
        reportShowOnce("privacyTraces");
        reportShowOnce("leakageRisk");
        reportShowOnce("emptyDir");
        reportShowOnce("rootDir");
    }

    private void bindAppManager(View view) {
        if (view == null) {
            return;
        }
        View containerView = view.findViewById(R.id.layout_app_manager);
        View.OnClickListener listener = v -> onAppManagerClick(v);
        containerView.findViewById(R.id.fl_app_clean).setOnClickListener(listener);
        // The pretend row is made visible and clickable only when AppLockConfig is enabled;
        // otherwise its visibility stays as the layout declares and it gets no listener.
        if (AppLockConfig.isEnabled()) {
            containerView.findViewById(R.id.fl_app_pretend).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.fl_app_pretend).setOnClickListener(listener);
            // $BuryPoint
            reportShowOnce("applock2");
        }
        // $BuryPoint
        reportShowOnce("unused");
    }

    /**
     * Maps the tapped row to a feature route number and a stat key; an unknown id leaves the key
     * null, so no click is reported.
     */
    private void onCleanUpClick(View v) {
        if (v == null) {
            return;
        }
        // ClickUtils drops rapid repeat taps so a feature is not opened twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String key = null;
        switch (v.getId()) {
            case R.id.item_patch:
                FeatureRouter.getInstance().routeTo(getActivity(), 12);
                key = "patchClean";
                // Tapping the patch row also stops any animation on its button.
                if (mPatchSwitch != null && mPatchSwitch.getAnimation() != null) {
                    mPatchSwitch.getAnimation().cancel();
                    mPatchSwitch.setAnimation(null);
                }
                break;

            case R.id.item_qq_clean:
                FeatureRouter.getInstance().routeTo(getActivity(), 9);
                key = "qqClean";
                break;

            case R.id.item_apk_clean:
                FeatureRouter.getInstance().routeTo(getActivity(), 3);
                key = "apkClean";
                break;
            case R.id.item_speed_net:
                FeatureRouter.getInstance().routeTo(getActivity(), 28);
                key = "netAcceleration";
                break;
            default:

        }
        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    /**
     * Each endurance row routes to its feature, stops and hides its own Lottie view, and reports a
     * click.
     */
    private void onEnduranceClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        String key = null;
        switch (v.getId()) {
            case R.id.rl_endurance_protection_cpu:
                FeatureRouter.getInstance().routeTo(getActivity(), 7);
                // Static flag cleared so the value outlives this fragment; power does the same
                // below.
                coolCleanEnabled = false;
                if (coolAnim!=null){
                    coolAnim.cancelAnimation();
                    coolAnim.setVisibility(View.GONE);
                }
                key = "coolClean";
                break;
            case R.id.rl_endurance_protection_power:
                FeatureRouter.getInstance().routeTo(getActivity(), 8);
                powerCleanEnabled = false;
                if (powerAnim!=null){
                    powerAnim.cancelAnimation();
                    powerAnim.setVisibility(View.GONE);
                }
                key = "powerClean";
                break;

            // The lag row has no static flag; only its animation is stopped and hidden.
            case R.id.rl_endurance_protection_lag:
                FeatureRouter.getInstance().routeTo(getActivity(), 18);
                if (lagAnim!=null){
                    lagAnim.cancelAnimation();
                    lagAnim.setVisibility(View.GONE);
                }
                key = "slowOptimize";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    private void onSystemItemClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The starting value is overwritten in every branch of the switch below.
        String key = "notificationClean";
        switch (v.getId()) {
            case R.id.item_auto:
                // Auto, desktop and float rows go through checkVipSimple; the action runs in the
                // callback only when the result is Boolean.TRUE.
                ARouterUtils.checkVipSimple(getActivity(), this.getClass().getSimpleName(), aBoolean -> onAutoToggle(aBoolean));
                key = "autoClean";
                break;

            case R.id.item_desktop:
                ARouterUtils.checkVipSimple(getActivity(), this.getClass().getSimpleName(), aBoolean1 -> onDesktopToggle(aBoolean1));
                key = "desktop";
                break;

            // The notify row skips the VIP check and routes straight away.
            case R.id.item_notify:
                FeatureRouter.getInstance().routeTo(getActivity(), 23);
                key = "notificationClean";
                break;
            case R.id.item_float:
                ARouterUtils.checkVipSimple(getActivity(), this.getClass().getSimpleName(), aBoolean2 -> onFloatToggle(aBoolean2));
                // The float row sends a home click event here, and its key is set to null so no
                // cleanTab click follows.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("home").setPageName("home").build());
                key = null;
                break;


            default:
                key = null;
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    private void onConvenientClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        String key = null;
        // Compress and picture recovery rows route to their features and report the matching key.
        switch (v.getId()) {
            case R.id.fl_recommend_tools_pic:
                FeatureRouter.getInstance().routeTo(getActivity(), 6);
                key = "compress";
                break;

            case R.id.fl_recommend_tools_pic_find:
                FeatureRouter.getInstance().routeTo(getActivity(), 19);
                key = "picback";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    private void onPrivacyClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        String key = null;
        // Each privacy row has its own route number and stat key; the wifi case is reachable only
        // while that row is visible.
        switch (v.getId()) {
            case R.id.item_privacy_clean:
                FeatureRouter.getInstance().routeTo(getActivity(), 13);
                key = "privacyTraces";
                break;

            case R.id.item_privacy_check:
                FeatureRouter.getInstance().routeTo(getActivity(), 14);
                key = "leakageRisk";
                break;

            case R.id.item_wifi_secure:
                FeatureRouter.getInstance().routeTo(getActivity(), 11);
                key = "wifi";
                break;

            case R.id.item_empty_dir:
                FeatureRouter.getInstance().routeTo(getActivity(), 39);
                key = "emptyDir";
                break;

            case R.id.item_root_dir:
                FeatureRouter.getInstance().routeTo(getActivity(), 40);
                key = "rootDir";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    private void onAppManagerClick(View v) {
        if (v == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        String key = null;
        // The pretend case fires only when its row was given the listener, which happens only with
        // app lock enabled.
        switch (v.getId()) {
            case R.id.fl_app_clean:
                FeatureRouter.getInstance().routeTo(getActivity(), 24);
                key = "unused";
                break;

            case R.id.fl_app_pretend:
                FeatureRouter.getInstance().routeTo(getActivity(), 25);
                key = "applock2";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(key)) {
            sendClickStat(key);
        }
    }

    /**
     * 滚动监听：同步顶部栏并按滚动距离更新悬浮条透明度
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        // The tab holder hears every scroll so the shared top bar can follow, whatever the scan
        // state.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScrollViewScroll(v);
        }

        // While scan type 4 runs the fade is not updated; afterwards the bar's alpha follows
        // scrollY over the same range as showScanStopView.
        if (!ScanManager.isScanning(4)) {
            if (suspendLayout != null && suspendLayout.getVisibility() == View.VISIBLE) {
                int range = DensityUtil.dp2px(252.0F) - CleanPrefs.getStatusBarHeight();
                int alpha = Math.abs(Math.max(-scrollY,-range)) * 255 / range;

                updateTopAlpha(alpha);

                // First visible appearance is reported once, shared with showScanStopView through
                // mFirstReportTopClean.
                if (mFirstReportTopClean && alpha > 0) {
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                            .setActionId("show").setType("cleanTab").setPageName("main")
                            .setPosition("topClean").build());
                    mFirstReportTopClean = false;
                }
            }
        }

        int[] location = new int[2];
        closeLayout.getLocationOnScreen(location);
    }

    /**
     * 微信垃圾超过阈值时刷新功能宫格，动画由GridFunAdapter的静态标记控制
     */
    private void refreshFunctionGrid() {
        // Runs posted to the main thread, so it checks again that the fragment and activity still
        // exist.
        if (!isAdded()) {
            return;
        }
        if (ActivityUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        if (funAdapter != null) {
            // The static tip flag is set before refresh so that this refresh runs with it on.
            GridFunAdapter.sShowWechatJunkTip = true;
            funAdapter.refresh();
        }
    }

    /**
     * 文件扫描结束后，检查微信扫描是否有文件可以扫描
     */
    private void checkWechatScan() {
        // Skips when the flag is cleared or the last scan is under two days old: 2 * 24 * 3600 *
        // 1000L is 172,800,000 ms; the int product 172,800 becomes long at the final
        // multiplication.
        if (!NEED_WECHAT_SCAN || System.currentTimeMillis() - CleanLogger.getLastWechatScanTime() < 2 * 24 * 3600 * 1000L) {
            return;
        }

        // Needs the app list loaded and the checked package installed; if the list is not loaded
        // yet the flag stays set and a later onScanEnd tries again.
        if (!AppManager.getInstance().isLoaded() || !AppManager.getInstance().isInstalled("com.tencent.mm")) {
            return;
        }

        // Cleared before any scan starts, so repeated onScanEnd calls cannot start a second one.
        NEED_WECHAT_SCAN = false;

        // If type 1 has already finished, its size is checked at once without a new scan.
        if (ScanManager.isScanFinished(1)) {
            checkJunkSize();
        } else {
            // An older observer is unregistered before replacement so two never listen at once.
            if (scanObserver != null) {
                ScanManager.unregisterObserver(1, scanObserver);
                scanObserver = null;
            }

            scanObserver = new ScanTaskObserver() {
                @Override
                public void onScanTaskStatusChange() {
                    // Called on every status change; acts only once type 1 has finished, then
                    // unregisters itself.
                    if (ScanManager.isScanFinished(1)) {
                        // The static flag keeps the size check and the similar-picture scan to a
                        // single run while it stays false.
                        if (junkPicScanNeeded) {
                            junkPicScanNeeded = false;
                            checkJunkSize();
                            JunkSimilarPicManage.getInstance().scanIfNeeded();
                        }
                        ScanManager.unregisterObserver(1, this);
                    }
                }
            };

            // The scan is started and then observed; the observer reacts only to a finished state.
            ScanManager.startScan(1);
            ScanManager.registerObserver(1, scanObserver);
        }
    }

    /**
     * 检查垃圾文件大小，超过指定值由宫格触发动画
     */
    private void checkJunkSize() {
        // A missing result counts as 0 bytes.
        IScanResult scanResult = ScanManager.getScanResult(1);
        long scanSize = scanResult != null ? scanResult.getSize() : 0;
        // Limit in MB converted to bytes; a limit of 100 gives 104,857,600.
        long limit = CleanLogger.getWechatJunkLimitMb() * 1024 * 1024L;
        if (scanSize > limit) {
            // The grid refresh is posted to the main thread whatever thread calls this method.
            ThreadUtils.runOnMain(() -> refreshFunctionGrid());
        } else {
            // At or below the limit the tip flag is cleared so later refreshes do not show it.
            GridFunAdapter.sShowWechatJunkTip = false;
        }
    }


    /**
     * 根据扫描文件大小更新背景样式颜色
     */
    private void updateBackgroundByScanSize(long scanFileSize) {
        //获取当前activity
        FragmentActivity activity = getActivity();
        // Returns early when detached, which also keeps the live data writes below from reaching
        // an absent activity.
        if (!isAdded() || activity == null) {
            return;
        }
        MutableLiveData<CleanStateMessage> mutableLiveData = CleanFragmentViewModel.getStateData(activity);
        // Bands: up to 31,457,280 bytes (30 MB) blue, up to 314,572,800 (300 MB) orange, above
        // that red; 50 MB is 52,428,800 bytes and falls in orange. Both products fit in int.
        if (scanFileSize <= 30 * 1024 * 1024) {//30M
            //设置首页渐变背景
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_blue);
            // The top colour changes only while this tab is current; otherwise mTopBgColor keeps
            // the previous value, which the clean text and bar below would also reuse.
            if (mScrollTabHolder != null && isCurrentTab()) {
                mTopBgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_blue);
                mScrollTabHolder.onTopBgUpdate(mTopBgColor, mScrollRange);
            }

            if (isCurrentTab()) {
                cleanText.setTextColor(mTopBgColor);
                applyTopBgColor(mTopBgColor);
            }
            //设置其它样式颜色
            if (mutableLiveData != null) {
                // Two messages: what 2 with a button drawable, what 3 with a colour resource;
                // setValue hands each to active observers in turn, and onStateChanged here ignores
                // both.
                mutableLiveData.setValue(new CleanStateMessage(2, R.drawable.home_buttonbg_blue));
                mutableLiveData.setValue(new CleanStateMessage(3, R.color.color_home_cleanbtn_blue));
            }
        } else if (scanFileSize <= 300 * 1024 * 1024) {//30~300M
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_orange);
            if (mScrollTabHolder != null && isCurrentTab()) {
                mTopBgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_orange);
                mScrollTabHolder.onTopBgUpdate(mTopBgColor, mScrollRange);
            }

            if (isCurrentTab()) {
                cleanText.setTextColor(mTopBgColor);
                applyTopBgColor(mTopBgColor);
            }

            if (mutableLiveData != null) {
                mutableLiveData.setValue(new CleanStateMessage(2, R.drawable.home_buttonbg_orange));
                mutableLiveData.setValue(new CleanStateMessage(3, R.color.color_home_cleanbtn_orange));
            }
        } else {//其他更大
            scanContainer.setBackgroundResource(R.drawable.bg_clean_home_gradient_red);
            if (mScrollTabHolder != null && isCurrentTab()) {
                mTopBgColor = ContextCompat.getColor(activity, R.color.color_home_bg_start_red);
                mScrollTabHolder.onTopBgUpdate(mTopBgColor, mScrollRange);
            }

            if (isCurrentTab()) {
                cleanText.setTextColor(mTopBgColor);
                applyTopBgColor(mTopBgColor);
            }

            if (mutableLiveData != null) {
                mutableLiveData.setValue(new CleanStateMessage(2, R.drawable.home_buttonbg_red));
                mutableLiveData.setValue(new CleanStateMessage(3, R.color.color_home_cleanbtn_red));
            }
        }
    }

    /**
     * 显示顶部的其它页面
     */
    private void showTopPage() {
        // Nothing is added or shown while TopOtherFragment declines to be shown.
        if (!TopOtherFragment.shouldShow()) {
            return;
        }

        // The other page is added only once; the pager then slides to index 1 over the 500 ms set
        // in initViewPager.
        if (pagerAdapter != null && !pagerAdapter.isOtherPageAdded()) {
            pagerAdapter.setOtherPageAdded(true);
            if (viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }
        }

        // The indicator is shown even when the page was already added.
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏顶部的其它页面
     */
    private void hideTopContent() {
        // Does nothing while TopOtherFragment still asks to be shown.
        if (TopOtherFragment.shouldShow()) {
            return;
        }

        // Marks the page as removed in the adapter; the pager's current item is not changed here.
        if (pagerAdapter != null && pagerAdapter.isOtherPageAdded()) {
            pagerAdapter.setOtherPageAdded(false);
        }

        if (indicator != null && indicator.getVisibility() != View.GONE) {
            indicator.setVisibility(View.GONE);
        }
    }


    /**
     * Fades the floating bar to an alpha of 0 to 255: text colours keep their RGB and take the new
     * alpha, and both backgrounds take the same alpha.
     */
    private void updateTopAlpha(int alpha) {
        if (suspendLayout == null | cleanText == null | unitText == null || sizeText == null) {
            return;
        }
        try {
            // Two hex digits are needed: 127 gives "7f", while 5 gives "5" and is padded to "05".
            String alphaString = Integer.toHexString(alpha);
            int cleanBtnBgColor = cleanText.getCurrentTextColor();
            int sizeTextColor = sizeText.getTextColors().getDefaultColor();
            if (alphaString.length() == 1) {
                alphaString = "0" + alphaString;
            }
            // toHexString drops leading zeros, so a colour whose alpha is below 0x10 yields fewer
            // than eight digits; padding restores them before substring(2) strips the old alpha.
            // Example: 0x00FF0000 gives "ff0000", padded to "00ff0000", so alpha 7f makes
            // "#7fff0000".
            String sizeTextHexString = padToEightChars(Integer.toHexString(sizeTextColor));
            String cleanBtnBgHexString = padToEightChars(Integer.toHexString(cleanBtnBgColor));
            sizeTextColor = Color.parseColor("#" + alphaString + sizeTextHexString.substring(2));
            cleanBtnBgColor = Color.parseColor("#" + alphaString + cleanBtnBgHexString.substring(2));

            sizeText.setTextColor(sizeTextColor);
            // The unit text reuses the size text colour.
            unitText.setTextColor(sizeTextColor);
            cleanText.setTextColor(cleanBtnBgColor);
            // mutate keeps both alpha changes from reaching other views sharing these drawables.
            cleanText.getBackground().mutate().setAlpha(alpha);
            suspendLayout.getBackground().mutate().setAlpha(alpha);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void applyTopBgColor(final int currentTopColor) {
        // The alpha is read before setBackgroundColor replaces the drawable, then restored, so a
        // colour change does not undo the current fade.
        int alpha = suspendLayout.getBackground().getAlpha();
        suspendLayout.setBackgroundColor(currentTopColor);
        suspendLayout.getBackground().mutate().setAlpha(alpha);
        suspendLayout.postInvalidate();
        // Reapplies the same alpha to the texts after the recolour.
        updateTopAlpha(alpha);
    }

    /**
     * Left-pads with zeros, one per pass, until eight characters; strings of eight or more come
     * back unchanged.
     */
    private String padToEightChars(String hexstr) {

        int currentLength = hexstr.length();
        StringBuilder sb = new StringBuilder();
        if (currentLength < 8) {
            while (currentLength < 8) {
                sb.setLength(0);
                sb.append("0");
                sb.append(hexstr);
                hexstr = sb.toString();
                currentLength = hexstr.length();
            }
        }
        return hexstr;
    }

    /**
     * 状态变化时切换顶部页面
     */
    private void onStateChanged(CleanStateMessage state) {
        // The observer lives on the activity's lifecycle, so it can fire when this fragment is
        // detached or its view is gone.
        if (!isAdded()) {
            return;
        }
        if (isViewDestroyed()) {
            return;
        }
        if (state != null) {
            switch (state.what) {
                // Only message 1 is acted on; it adds and shows the other top page.
                case 1://切换顶部页面
                    showTopPage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 注册状态监听器
     */
    private void observeStateLiveData() {
        FragmentActivity activity = getActivity();
        stateLiveData = CleanFragmentViewModel.getStateData(activity);
        // Not observed when the activity is gone; no page-switch messages reach this fragment
        // then.
        if (stateLiveData != null && !ActivityUtils.isActivityDestroyed(activity)) {
            stateLiveData.observe(activity, state -> onStateChanged(state));
        }
    }

    // 权限处理后的回调
    private void onStoragePermissionResult(Boolean granted) {
        if (granted == Boolean.TRUE) {
            // A stored deep clean grant skips the permission request and opens deep clean
            // directly.
            if (deepCleanGranted) {
                startActivity(new Intent(getActivity(), DeepCleanActivity.class));
            } else {
                // On grant the silver clean starts and TopCleanFragment.cleanStarted is set; on
                // denial a toast says storage permission is needed.
                PermissionHelper.requestStoragePermission(getActivity(), new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissionsGranted, List<String> permissionsDenied) {
                        // 权限被拒绝，提示需要存储权限
                        ToastUtils.show(R.string.regularization_storage_permission_tip);
                    }

                    @Override
                    public void onGranted(List<String> granted) {
                        startSilverClean();
                        TopCleanFragment.cleanStarted = true;
                    }
                });
            }
            // 上报埋点
            if (!TextUtils.isEmpty("topClean")) {
                // The topClean click is reported after a TRUE result, on either path.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab").setPageName("main").setPosition("topClean").build());
            }
        }
    }

    // 点击立即清理按钮，请求权限
    private void requestStoragePermission(View view) {
        // The Boolean from checkVipSimple goes to onStoragePermissionResult.
        ARouterUtils.checkVipSimple(getActivity(), this.getClass().getSimpleName(), granted -> onStoragePermissionResult(granted));
    }

    // 跳转到静默清理
    public void startSilverClean() {
        // Opens only when attached with a live activity; the extras ask SilverActivity to show its
        // start clean step and carry from = 4.
        if (isAdded() && !ActivityUtils.isActivityDestroyed(getActivity())) {
            Intent intent = new Intent(getActivity(), SilverActivity.class);
            intent.putExtra("key_show_start_clean", true);
            intent.putExtra("from", 4);
            startActivity(intent);
        }
    }

    // 悬浮窗权限
    private void onFloatToggle(Boolean granted) {
        if (granted == Boolean.TRUE && getActivity() != null) {
            FloatPermissionDialog dialog = FloatPermissionDialog.newInstance("clean");
            // The rows are rebuilt when the dialog closes, so the float row matches the permission
            // just granted or refused.
            dialog.setOnCloseListener(() -> refreshSystemItems());
            dialog.show(getActivity().getSupportFragmentManager(), "floatPermissionDialog");
        }
    }

    // 桌面小部件权限
    private void onDesktopToggle(Boolean granted) {
        if (granted == Boolean.TRUE) {
            // Routes to the desktop widget feature only after a TRUE result.
            FeatureRouter.getInstance().routeTo(getActivity(), 22);
        }
    }

    // 自动清理权限
    private void onAutoToggle(Boolean granted) {
        if (granted == Boolean.TRUE) {
            FeatureRouter.getInstance().routeTo(getActivity(), 21);
            // Rebuilt right after routing; onResume rebuilds again when the user returns.
            refreshSystemItems();
        }
    }

    private void refreshSystemItems() {
        // Both blocks must exist; if bindSystemSettings returned early this does nothing.
        if (closeLayout == null || openLayout == null) {
            return;
        }
        View closeAuto = closeLayout.findViewById(R.id.item_auto);
        View closeDesktop = closeLayout.findViewById(R.id.item_desktop);
        View closeNotify = closeLayout.findViewById(R.id.item_notify);
        View closeFloat = closeLayout.findViewById(R.id.item_float);
        View openAuto = openLayout.findViewById(R.id.item_auto);
        View openDesktop = openLayout.findViewById(R.id.item_desktop);
        View openNotify = openLayout.findViewById(R.id.item_notify);
        View openFloat = openLayout.findViewById(R.id.item_float);
        View title = openLayout.findViewById(R.id.tv_title);
        // 统计仍未开启的项数
        int count = 0;
        // Auto counts as enabled when either auto clean or unlock clean is on.
        if (FloatWindowConfig.isAutoCleanEnabled() || FloatWindowConfig.isUnlockCleanOn()) {
            closeAuto.setVisibility(View.GONE);
            openAuto.setVisibility(View.VISIBLE);
        } else {
            count++;
            closeAuto.setVisibility(View.VISIBLE);
            openAuto.setVisibility(View.GONE);
        }
        // The desktop row counts as enabled when the widget feature is off or widget 1 is added,
        // so a disabled feature never asks to be turned on.
        if (!CleanLogger.isDesktopWidgetEnabled() || SettingsManager.getInstance().isWidgetAdded(1)) {
            closeDesktop.setVisibility(View.GONE);
            openDesktop.setVisibility(View.VISIBLE);
        } else {
            count++;
            closeDesktop.setVisibility(View.VISIBLE);
            openDesktop.setVisibility(View.GONE);
        }

        // The notify row counts as enabled when unsupported, when access is granted and clean is
        // on, or when CleanLogger reports it disabled.
        if (!PowerConfig.isNotifyCleanSupported() || (NotificationAccessUtils.isAccessGranted() && NotifyCleanManager.isNotifyCleanEnabled())|| CleanLogger.isNotifyCleanDisabled()) {
            closeNotify.setVisibility(View.GONE);
            openNotify.setVisibility(View.VISIBLE);
        } else {
            count++;
            closeNotify.setVisibility(View.VISIBLE);
            openNotify.setVisibility(View.GONE);
        }
        // The float row needs both window permission and FloatPermissionChecker's approval to
        // count as enabled.
        if (PermissionHelper.hasWindowPermission(getActivity()) && FloatPermissionChecker.isFloatWindowAllowed()) {
            closeFloat.setVisibility(View.GONE);
            openFloat.setVisibility(View.VISIBLE);
        } else {
            count++;
            closeFloat.setVisibility(View.VISIBLE);
            openFloat.setVisibility(View.GONE);
        }

        // count is the number of rows still off. Example: only auto on gives count 3, so both
        // blocks show and the title is hidden; 0 shows only the open block with its title; 4 shows
        // only the close block.
        if (count == 0) {
            closeLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else if (count == 4) {
            closeLayout.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }
    }

    private void bindItem(View root, int icon, String title, String subTitle, String buttonText, boolean showLine) {
        // Enabled button style, the usual case for rows that can still be turned on.
        bindItemWithState(root, icon, title, subTitle, buttonText, showLine, false);
    }

    /**
     * Expects root to contain listFuncIcon, listFuncText, listFuncSubText, tv_switch and divider;
     * a missing child makes findViewById return null and the setter throw NullPointerException.
     */
    private void bindItemWithState(View root, int icon, String title, String subTitle, String buttonText, boolean showLine, boolean unable) {
        if (root == null) {
            return;
        }
        ImageView imageView = root.findViewById(R.id.listFuncIcon);
        imageView.setImageResource(icon);
        TextView text = root.findViewById(R.id.listFuncText);
        text.setText(title);
        TextView subText = root.findViewById(R.id.listFuncSubText);
        subText.setText(subTitle);
        TextView switchButton = root.findViewById(R.id.tv_switch);
        switchButton.setText(buttonText);
        // INVISIBLE rather than GONE, so the divider keeps its space and row heights stay equal.
        root.findViewById(R.id.divider).setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
        // unable gives a grey background with #666666 text; otherwise the switch background with
        // opaque white 0xffffffff text.
        if (unable) {
            switchButton.setBackgroundResource(R.drawable.bg_rect_gray);
            switchButton.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.color_666666));
        } else {
            switchButton.setBackgroundResource(R.drawable.bg_clean_list_item_switch_btn);
            switchButton.setTextColor(0xffffffff);
        }
    }

    private void bindSimpleItem(View root, int icon, String title, String subTitle, boolean showLine) {
        if (root == null) {
            return;
        }
        ImageView imageView = root.findViewById(R.id.listFuncIcon);
        imageView.setImageResource(icon);
        TextView text = root.findViewById(R.id.listFuncText);
        text.setText(title);
        TextView subText = root.findViewById(R.id.listFuncSubText);
        subText.setText(subTitle);
        root.findViewById(R.id.divider).setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
    }

    private void sendClickStat(String key) {
        // Every section's tap is reported as a cleanTab click on the main page, keyed by the row.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("cleanTab").setPageName("main").setPosition(key).build());
    }

    /**
     * Show events go out once per key per fragment instance; mExistActions is a list, so contains
     * is linear, which is cheap for these few keys.
     */
    private void reportShowOnce(String key) {
        if (!mExistActions.contains(key)) {
            mExistActions.add(key);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("cleanTab").setPageName("main").setPosition(key).build());
        }
    }

    @Override
    protected void onFragmentViewCreated(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean isVisibleToUser) {
        super.onFragmentViewCreated(inflater, rootView, savedInstanceState, isVisibleToUser);
        // A null scrollView means bindViews did not run, so nothing is recoloured.
        if (scrollView != null) {
            // 0 means no colour has been chosen yet, so the blue start colour is used.
            int currentTopColor = mTopBgColor != 0 ? mTopBgColor : ContextCompat.getColor(AppContext.getContext(), R.color.color_home_bg_start_blue);
            // The tab holder receives icons, visibility, colour, scroll position and title for
            // this tab in one pass.
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onTopRightIconUpdate(true);
                mScrollTabHolder.onTopVisibility(true);
                mScrollTabHolder.onTopBgUpdate(currentTopColor, mScrollRange);
                mScrollTabHolder.onScrollViewScroll(scrollView);
                mScrollTabHolder.onTopTitleUpdate(false,true,getString(R.string.app_name), ContextCompat.getColor(AppContext.getContext(), R.color.white));
                mScrollTabHolder.onTopIconUpdate(R.drawable.nav_ic_applock, true);
            }
            // Recolours the floating bar while keeping its current alpha.
            applyTopBgColor(currentTopColor);
            if (getActivity() != null) {
                CleanPrefs.setStatusBarMode(getActivity(), false);
            }
        }
    }

}
