/*
 * Hosts the home screen: a bottom tab bar drives a pager of tab fragments, and a title bar fades
 * in as the current tab scrolls. onCreate loads the tab list, builds the views and pager, and
 * selects the "clean" tab. Launch and new intents pass through handleIntent, which maps an integer
 * "notification" extra to a feature screen, usually after a storage-permission request. Deferred
 * work goes through integer messages posted to a handler, and EventBus events trigger service
 * restarts and a permission dialog. onDestroy puts several static flags of other classes back to
 * their starting values.
 */
package com.zenretec.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrevik.libclean.recyclebin.RecycleBin;
import com.lorvono.AbsHomeStayHandler;
import com.lorvono.AppStartupHelper;
import com.lorvono.NotificationResetEvent;
import com.lorvono.ServiceStarter;
import com.lorvono.AnalyticsTracker;
import com.lorvono.ToastUtils;
import com.lorvono.KeepAliveHelper;
import com.lorvono.Logger;
import com.lorvono.CleanLogger;
import com.lorvono.HomeDetainManager;
import com.lorvono.CleanPrefs;
import com.lorvono.DocumentAccessHelper;
import com.lorvono.DocumentTreeHelper;
import com.lorvono.ActivityUtils;
import com.lorvono.AppInitializer;
import com.lorvono.AppContext;
import com.lorvono.LaunchSourceHelper;
import com.lorvono.HomeTab;
import com.lorvono.NewIntentEvent;
import com.lorvono.PreferenceStore;
import com.lorvono.FileQueryPermissionEvent;
import com.lorvono.TabClickHelper;
import com.lorvono.HomeTabConfig;
import com.lorvono.PermissionCallback;
import com.lorvono.WidgetHelper;
import com.lorvono.HomeResumeHelper;
import com.lorvono.ResidentNotificationManager;
import com.lorvono.BottomTab;
import com.lorvono.FloatPermissionChecker;
import com.lorvono.TabContainer;
import com.lorvono.ResidentRefreshEvent;
import com.lorvono.CleanLauncher;
import com.lorvono.DensityUtil;
import com.lorvono.FeatureRouter;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.CoreService;
import com.zenretec.rn.RNActivity;
import com.zenretec.targetsdk.FileQueryPermissionDialog;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.cpucool.CpuCoolActivity;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.tencent.view.TencentCleanActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.viewmodel.CleanFragmentViewModel;
import com.zenretec.ui.home.protect.ProtectionActivity;
import com.zenretec.ui.home.speed.SpeedupActivity;
import com.zenretec.ui.home.tools.activity.VibrationDedustActivity;
import com.zenretec.ui.leakagerisk.LeakageRiskActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.ui.networkspeed.NetworkSpeedActivity;
import com.zenretec.ui.patchclean.PatchCleanActivity;
import com.zenretec.ui.power.PowerSavingActivity;
import com.zenretec.ui.recyclebin.RecycleBinActivity;
import com.zenretec.ui.slidemenu.ClassifyActivity;
import com.zenretec.ui.usage.AppUsageActivity;
import com.zenretec.ui.virusclean.VirusCleanActivity;
import com.zenretec.ui.widget.HomeBottomView;
import com.zenretec.ui.widget.HomeContentView;
import com.zenretec.ui.wifi.safe.WifiScanActivity;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import hugo.weaving.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the ScrollTabHolder callbacks so tab fragments can drive the title bar's alpha,
 * color, icons and visibility, and handles clicks on the right-hand icon itself.
 */
public class HomeTabActivity extends ImmersiveActivity implements ScrollTabHolder, View.OnClickListener {

    public static final String TAG = "HomeTabActivity";
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String EXTRA_TAB_POSITION = "tab_position";
    /**
     * Static, so the pay page is offered at most once per process, not once per activity instance.
     */
    private static boolean payPageShown = false;
    /**
     * Posted integer messages are handled by HomeHandler; it is released in onDestroy.
     */
    Handler handler = new HomeHandler(this);
    boolean destroyed = false;
    /**
     * Milliseconds within which a second back press exits; see onBackPressed.
     */
    long exitInterval = 3000;
    /**
     * Time of the last back press that showed the exit toast; 0 means the next press starts a new
     * exit window.
     */
    long lastBackTime = 0;
    /**
     * Holds the "notification" extra from the latest launch or new intent; NotificationResetEvent
     * overwrites it.
     */
    public int pendingNotification;
    private ViewGroup titleBar;
    private TextView titleText;
    private ImageView topIcon;
    private ImageView rightIcon;
    private TextView widgetTip;
    private View widgetTouchView;
    private HomeBottomView bottomView;
    private HomeContentView contentView;
    /**
     * Key of the tab last selected through selectTab.
     */
    private String selectedTabKey;
    /**
     * Limits the first-focus work in onWindowFocusChanged to one run per onCreate.
     */
    private boolean hasFocused = false;
    /**
     * Filled once by loadTabItems; order gives each tab's pager position.
     */
    private TabContainer<HomeTab> tabItems = new TabContainer<>();
    private Fragment currentFragment;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; 0 turns
     * fading off.
     */
    private int scrollThreshold;
    private AbsHomeStayHandler touchHelper;
    private long startTime;

    /**
     * Starts the resident-view work in CoreService with action_type 2; any Throwable from starting
     * the service is dropped so the caller goes on.
     */
    private void startResidentService() {
        ResidentNotificationManager.getInstance().autoOpenResident();
        try {
            ServiceStarter.startService(this, new Intent(this, CoreService.class).setAction("resident_view")
                                                                                 .putExtra("action_type", 2));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns false, and changes nothing, when the content view is not built yet or the tab is
     * null (e.g. findTabItem found no key). Switches the page without smooth scrolling and reports
     * the tab's select event; it does not touch the bottom bar highlight.
     */
    private boolean selectTab(HomeTab item) {
        if (contentView != null && item != null) {
            selectedTabKey = item.getKey();
            contentView.setCurrentItem(item.getPosition(), false);
            StatisticSpec.sendNewEvent(item.getSelectEvent());
            return true;
        }
        return false;
    }

    @DebugLog
    private void initViews() {
        // Must run after loadTabItems, since the bottom bar is given tabItems here.
        topIcon = (ImageView) findView(R.id.img_home_top_icon);
        titleBar = findViewById(R.id.rl_title_bar);
        titleText = findViewById(R.id.tv_tab_title);
        bottomView = findViewById(R.id.bottom_view);
        bottomView.setItems(tabItems);

        contentView = findViewById(R.id.content_main);
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them.
        contentView.setOffscreenPageLimit(4);
        rightIcon = (ImageView) findView(R.id.iv_right_icon);
        widgetTip = findViewById(R.id.tv_widget_tip);
        widgetTouchView = findViewById(R.id.v_widget_touch);
        rightIcon.setOnClickListener(this);
        // On each bottom click the tab comes from the clicked view's tag; the highlight and click
        // event follow only when selectTab succeeds, while TabClickHelper runs on every click.
        bottomView.setOnItemClickListener((key, itemView, position) -> {
            HomeTab item = (HomeTab) itemView.getTag();

            if (item != null && selectTab(item)) {
                bottomView.setSelectedItemView(item.getKey());
                StatisticSpec.sendNewEvent(item.getClickEvent());
            }

            TabClickHelper.onTabClick(HomeTabActivity.this);
        });
        // Title bar starts fully transparent; onScrollViewScroll raises its alpha. mutate() keeps
        // the alpha change off other views that share the same drawable state.
        titleBar.getBackground().mutate().setAlpha(0);

        widgetTip.setOnClickListener(this::onWidgetClick);
        // Any touch on the overlay view hides the widget tip; see onWidgetTouch.
        widgetTouchView.setOnTouchListener(this::onWidgetTouch);
        widgetTip.setText(Html.fromHtml(AppContext.getContext().getString(R.string.widget_create_tip)));
    }

    private void selectBottomItem(int index) {
        if (bottomView != null) {
            bottomView.setSelectedItemView(index);
        }
    }

    /**
     * A null intent or a missing extra does nothing; notification defaults to 0, which matches no
     * branch. The tab position, if present, is applied before the notification code is handled.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_TAB_POSITION)) {
            int selectedTab = intent.getIntExtra(EXTRA_TAB_POSITION, 0);
            setSelectedTab(selectedTab);
        }

        // 小元素 统计跳转
        boolean isFromShortcut = intent.getBooleanExtra("key_from_dynamic_shortcut", false);
        int notification = intent.getIntExtra(EXTRA_NOTIFICATION, 0);

        // Most codes below wrap their launch in a storage-permission request: on grant the screen
        // opens, on denial only a toast explains the permission.
        if (notification == 4) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent wxIntent = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    wxIntent.setAction("clean_wechat");
                    startActivity(wxIntent);
                }
            });
        } else if (notification == 15) {
            // Codes 15 and 1 route through FeatureRouter with 5 and a second argument of 4 or 1,
            // without a permission request.
            FeatureRouter.getInstance().routeTo(this, 5, 4);
        } else if (notification == 1) {
            FeatureRouter.getInstance().routeTo(this, 5, 1);
        } else if (2 == notification) {
            // CLEAR_TOP removes activities above an existing settings screen, so it is brought
            // back to the top instead of stacked again.
            Intent notificationIntent = new Intent(this, NotificationSettingsActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notificationIntent);
        } else if (notification == 3) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    // Codes 3 and 14 both call startClean with 1; they differ only in the final
                    // flag, false here and true for 14.
                    CleanLauncher.startClean(HomeTabActivity.this, 1, false);
                }
            });
        } else if (notification == 5) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent qqIntent = new Intent(HomeTabActivity.this, TencentCleanActivity.class);
                    qqIntent.setAction("clean_qq");
                    startActivity(qqIntent);
                }
            });
        } else if (notification == 6) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent apkIntent = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    apkIntent.setAction("show_apk_files");
                    startActivity(apkIntent);
                }
            });
        } else if (notification == 7) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent videoIntent = new Intent(HomeTabActivity.this, ClassifyActivity.class);
                    videoIntent.setAction("show_video_clean");
                    startActivity(videoIntent);
                }
            });
        } else if (notification == 8) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    CpuCoolActivity.start();
                }
            });
        } else if (notification == 10) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent speedUpIntent = new Intent(HomeTabActivity.this, SpeedupActivity.class);
                    startActivity(speedUpIntent);
                }
            });
        } else if (notification == 9) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    PowerSavingActivity.start(HomeTabActivity.this);
                }
            });
        } else if (notification == 11) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent picIntent = new Intent(HomeTabActivity.this, PicCleanActivity.class);
                    // The redirect value is copied only when the incoming intent carries it, so
                    // the 0 default is never passed on.
                    if (intent.hasExtra("extra_key_redirect")) {
                        picIntent.putExtra("extra_key_redirect",
                                intent.getIntExtra("extra_key_redirect", 0));
                    }
                    startActivity(picIntent);
                }
            });
        } else if (notification == 12) {

            // Selects the tab with key "space" and, only if that worked, highlights its bottom
            // item by position; nothing happens when no such tab exists.
            if (selectTab(findTabItem("space"))) {
                BottomTab tabItem = findTabItem("space");
                if (tabItem != null) {
                    selectBottomItem(tabItem.getPosition());
                }
            }
        } else if (notification == 13) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    VirusCleanActivity.launch();
                }
            });
        } else if (notification == 14) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    CleanLauncher.startClean(HomeTabActivity.this, 1, true);
                }
            });
        } else if (notification == 17) {
            // The recycle bin opens without a permission request, after a shortcut click event is
            // reported.
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setType("shortcut").setPageName("out").build());
            startActivity(new Intent(this, RecycleBinActivity.class));
        } else if (notification == 20) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    Intent deepIntent = new Intent(HomeTabActivity.this, DeepCleanActivity.class);
                    deepIntent.setAction("action_start_deep_clean_scan");
                    startActivity(deepIntent);
                }
            });
            // This statistic is sent at once, whether or not the permission is granted later;
            // codes 25, 26 and 27 report the same event with column1 "1", "3" and "4".
            if (isFromShortcut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("function")
                        .setPageName("menubar")
                        .setColumn1("2")
                        .build());
            }
        } else if (notification == 21) {
            WifiScanActivity.start();
        } else if (notification == 22) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    startActivity(new Intent(HomeTabActivity.this, PatchCleanActivity.class));
                }
            });
        } else if (notification == 23) {
            PermissionHelper.requestStoragePermission(this, new PermissionCallback() {
                @Override
                public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
                    ToastUtils.show(R.string.regularization_storage_permission_tip);
                }

                @Override
                public void onGranted(List<String> permissions) {
                    LeakageRiskActivity.start();
                }
            });
        } else if (notification == 24) {
            //深度优化扫描
            if (selectTab(findTabItem("deepOptimize"))) {
                BottomTab tabItem = findTabItem("deepOptimize");
                if (tabItem != null) {
                    selectBottomItem(tabItem.getPosition());
                }
            }
        } else if (notification == 25) {
            AppUsageActivity.start();
            if (isFromShortcut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("function")
                        .setPageName("menubar")
                        .setColumn1("1")
                        .build());
            }
        } else if (notification == 26) {
            VibrationDedustActivity.launch();
            if (isFromShortcut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("function")
                        .setPageName("menubar")
                        .setColumn1("3")
                        .build());
            }
        } else if (notification == 27) {
            startActivity(new Intent(this, NetworkSpeedActivity.class));
            if (isFromShortcut) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("function")
                        .setPageName("menubar")
                        .setColumn1("4")
                        .build());
            }
        } else if (notification == 28) {
            startActivity(new Intent(this, ProtectionActivity.class));
        }
    }

    /**
     * Posts message 14 to HomeHandler for handling on a later loop turn.
     */
    private void sendTabUpdateMessage() {
        handler.sendEmptyMessage(14);
    }

    /**
     * Null checks cover calls before initViews has found the views.
     */
    private void hideWidgetViews() {
        if (widgetTip != null) {
            widgetTip.setVisibility(View.GONE);
        }
        if (widgetTouchView != null) {
            widgetTouchView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without clearing, so it must run only once per instance, as onCreate does.
     */
    private void loadTabItems() {
        for (HomeTab item : HomeTabConfig.getInstance().getTabs()) {
            tabItems.add(item);
        }
    }

    private void setupViewPager() {
        // A state pager adapter over tabItems: page count and fragments come from the container by
        // position.
        contentView.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabItems.getFragment(position);
            }

            // Empty, so the adapter never restores saved fragment state; together with
            // super.onCreate(null) the pages are always built fresh.
            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Tracks the page on screen and hands it to touchHelper; the null check matters
                // because touchHelper is assigned only near the end of onCreate.
                if (object instanceof Fragment) {
                    currentFragment = (Fragment) object;
                    if (touchHelper != null) {
                        touchHelper.setFragment(currentFragment);
                    }
                }
                super.setPrimaryItem(container, position, object);
            }
        });
    }

    /**
     * Returning true consumes the touch after hiding both widget views.
     */
    private boolean onWidgetTouch(View v, MotionEvent event) {
        hideWidgetViews();
        return true;
    }

    /**
     * Shows the pay page unless the launch came from a dynamic shortcut, the account is VIP, or it
     * was already shown in this process. A null intent counts as not from a shortcut.
     */
    private void showPayPageIfNeeded(Intent intent) {
        boolean shouldShow = true;
        if (intent != null) {
            boolean isFromDynamicShortcut = intent.getBooleanExtra("key_from_dynamic_shortcut", false);
            if (isFromDynamicShortcut) {
                shouldShow = false;
            }
        }

        if (shouldShow && !Account.isVip() && !payPageShown) {
            // Opens the page 500 ms later; the flag below is set now, at scheduling time, so a
            // second call within that delay does not schedule it again.
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RNActivity.open("Pay", HomeTabActivity.class.getSimpleName(), null);
                                    }
                                }, 500
            );
            payPageShown = true;
        }
    }

    /** The first-run privacy consent; the start-up work runs once it is given (at once on later starts). */
    private void onPostInit() {
        // On denial nothing happens, so AppInitializer.init is not run for that launch.
        PermissionHelper.showPrivacyDialog(this, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                AppInitializer.init(AppContext.getInstance());
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> onlyAskNeverPermissions) {
            }
        });
    }

    private void onWidgetClick(View v) {
        WidgetHelper.requestWidget(this);
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("widget")
                .setPageName("home")
                .build());
    }

    /**
     * Used from onNewIntent through handler.post, so the intent is handled on a later main-loop
     * turn rather than inside onNewIntent.
     */
    private void handleIntentDelayed(Intent intent) {
        handleIntent(intent);
    }

    private void startDetectAlbumDelete() {
        Intent intent = new Intent(this, CoreService.class);
        intent.setAction("action_start_detect_album_del");
        ServiceStarter.startService(this, intent);
    }

    /**
     * Intercepts only when HomeDetainManager allows the dialog and tryShowDetainDialog reports it
     * was shown; otherwise back handling continues.
     */
    private boolean shouldInterceptBack() {
        if (!HomeDetainManager.shouldShowHomeDetain()) {
            return false;
        }

        return HomeDetainManager.tryShowDetainDialog(this);
    }

    /**
     * When the tip is due it is shown with its touch overlay, marked shown and timed, and message
     * 25 is queued for 5000 ms later.
     */
    private void showWidgetIfReady() {
        if (widgetTip == null) {
            return;
        }
        if (WidgetHelper.shouldShowTip()) {
            widgetTip.setVisibility(View.VISIBLE);
            widgetTouchView.setVisibility(View.VISIBLE);
            WidgetHelper.markTipShown();
            WidgetHelper.recordTipShowTime();
            handler.sendEmptyMessageDelayed(25, 5000);
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("widget")
                    .setPageName("home")
                    .build());
        }
    }

    /**
     * Linear search by key; returns null for a null or empty key or no match, and the first match
     * when keys repeat.
     */
    public HomeTab findTabItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < tabItems.size(); i++) {
            HomeTab tabItem = tabItems.getItem(i);
            if (key.equals(tabItem.getKey())) {
                return tabItem;
            }
        }
        return null;
    }

    /**
     * Acts as a click on the bottom item at that index; ignored before initViews.
     */
    public void setSelectedTab(int index) {
        if (bottomView != null) {
            bottomView.clickItem(index);
        }
    }

    /**
     * Handles the activity's own intent, offers the pay page, starts the resident and album-delete
     * services, and queues messages 22, 23, 7 and 19 at 1000, 1200, 3000 and 5000 ms.
     */
    void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }

        showPayPageIfNeeded(intent);
        handler.sendEmptyMessageDelayed(7, 3000);
        handler.sendEmptyMessageDelayed(22, 1000);
        handler.sendEmptyMessageDelayed(23, 1200);

        startResidentService();
        startDetectAlbumDelete();
        handler.sendEmptyMessageDelayed(19, 5000);
    }

    public void hideWidget() {
        if (widgetTip == null) {
            return;
        }
        widgetTip.setVisibility(View.GONE);
    }

    /**
     * Feeds every touch to touchHelper first; its errors are dropped so dispatch still happens. If
     * the framework dispatch throws, the event is reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (touchHelper != null) {
                touchHelper.onTouchEvent(ev);
            }
        } catch (Throwable ignored) {
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable ignored) {
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        // Only request 1002 with a returned Uri is handled; the Uri and the result's grant flags
        // go to DocumentAccessHelper.
        if (requestCode == 1002 && data.getData() != null) {
            DocumentAccessHelper.saveUriPermission(this, data.getData(), data.getFlags());
        }
    }

    @Override
    public void onBackPressed() {
        // The clean fragment's back listener gets the first chance to consume the press.
        BackEventListener listener = CleanFragmentViewModel.getBackEventListener(this);
        if (listener != null && listener.interceptBackEvent()) {
            return;
        }

        // When the detain dialog shows, the exit window is reset, so the next press shows the
        // toast again.
        if (shouldInterceptBack()) {
            lastBackTime = 0;
        } else {
            long now = System.currentTimeMillis();
            // Two presses within exitInterval exit: with 3000 ms, a press at 10000 shows the toast
            // and stores 10000; one at 11500 is 1500 ms later and exits; one at 14000 instead
            // restarts the window.
            if (now - lastBackTime >= exitInterval) {
                lastBackTime = now;
                ToastUtils.show(R.string.press_oncemore_exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_right_icon) {
            RNActivity.open("Pay", "Home", null);
        }
    }

    @DebugLog
    @Override
    public void onCreate(Bundle savedInstanceState) {

        startTime = System.currentTimeMillis();
        // Set before super.onCreate so the base class sees it during its own setup.
        autoStatusBar = false;
        CleanLogger.markHomeCreateStart();
        // Passing null discards any saved state, so fragments are never restored from a previous
        // instance.
        super.onCreate(null);
        super.setContentView(R.layout.activity_home_content);
        AnalyticsTracker.getInstance().homeCreateTime = System.currentTimeMillis();
        CleanLogger.markHomeLayoutSet();
        CleanLogger.markHomeLayoutReported();
        LaunchSourceHelper.handleIntent(getIntent());
        AppStartupHelper.init(getApplication());
        // Paired with unregister in onDestroy; the three onEventMainThread subscribers receive
        // events only in between.
        EventBus.getDefault().register(this);
        setupImmersiveWindow();

        CleanPrefs.setStatusBarMode(this, true);
        hasFocused = false;

        // Order matters: tabs before initViews (bottom bar items), initViews before fitTitleBar
        // and setupViewPager (both use views it finds).
        loadTabItems();
        initViews();
        CleanPrefs.fitTitleBar(titleBar);
        setupViewPager();
        Intent intent = getIntent();
        // Starting fade distance, later replaced by onTopBgUpdate; e.g. at density 2.0 and a 48 px
        // status bar, 504 − 48 = 456 px.
        scrollThreshold = DensityUtil.dp2px(252f) - CleanPrefs.getStatusBarHeight();

        // Opens on the "clean" tab; if no tab has that key, no page or bottom item is selected
        // here.
        if (selectTab(findTabItem("clean"))) {
            BottomTab tabItem = findTabItem("clean");
            if (tabItem != null) {
                selectBottomItem(tabItem.getPosition());
            }
        }

        sendTabUpdateMessage();
        if (intent != null) {
            // Only records the code; handleIntent is not called from onCreate.
            pendingNotification = intent.getIntExtra("notification", 0);
        }

        KeepAliveHelper.checkAndResetKeepAlive();
        touchHelper = AbsHomeStayHandler.create();
        CleanLogger.markHomeCreateEnd();

        // Runs last, after the views and handler work are set up.
        onPostInit();
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered here, so no subscriber runs after destruction.
        super.onDestroy();
        if (touchHelper != null) {
            touchHelper.release();
        }
        EventBus.getDefault().unregister(this);
        destroyed = true;
        Logger.log(HomeTabActivity.class.getSimpleName(), "HomeTabActivity onDestroy");
        RecycleBin.release();

        // Clears the stored red-point flag so it starts false for the next home instance.
        if (PreferenceStore.getBoolean("hotRedPoint", false)) {
            PreferenceStore.putBoolean("hotRedPoint", false);
        }
        // Puts static flags of other classes back to their starting values, as a fresh process
        // would have them.
        CleanFragment.NEED_WECHAT_SCAN = true;
        TopCleanFragment.topCleanShown = false;
        CleanFragment.powerCleanEnabled = true;
        CleanFragment.coolCleanEnabled = true;
        HomeDetainManager.dialogShowing = false;
        FileQueryPermissionDialog.hasShown = false;
        if (handler instanceof HomeHandler) {
            ((HomeHandler) handler).release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationResetEvent msg) {
        // Overwrites the code from the last intent with Integer.MAX_VALUE.
        pendingNotification = 0x7fffffff;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LaunchSourceHelper.handleIntent(intent);
        // getIntent() is not replaced here, so handleLaunchIntent would still see the original
        // launch intent.
        handler.post(() -> handleIntentDelayed(intent));
        EventBus.getDefault().post(new NewIntentEvent());
        if (intent != null) {
            pendingNotification = intent.getIntExtra("notification", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The launch-time statistic is sent only while both start stamps are set; zeroing them
        // afterwards limits it to the first resume after launch.
        long duration = System.currentTimeMillis() - startTime;
        AnalyticsTracker.getInstance().recordResumeDuration(duration);
        if (startTime != 0 && NavigationActivity.launchStartTime != 0) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("启动时长统计")
                    .setExtend(AnalyticsTracker.getInstance().getLaunchInfo())
                    .build());
            startTime = 0;
            NavigationActivity.launchStartTime = 0;
            AnalyticsTracker.getInstance().reset();
        }
        HomeResumeHelper.getInstance().onHomeResume(this);
        FloatPermissionChecker.check();
        showWidgetIfReady();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions from saving state are printed and not rethrown.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollViewScroll(NestedScrollView scrollView) {
        // A threshold of 0 returns early, which also avoids dividing by zero below.
        if (scrollView == null || titleBar == null || scrollThreshold == 0) {
            return;
        }
        // Clamps the scroll at the threshold: with threshold 600, scrollY 300 gives alpha
        // 300·255/600 = 127 by integer division, and scrollY 900 is capped at 600, giving 255.
        final int scrollHeight = Math.max(-scrollView.getScrollY(), -scrollThreshold);
        final Drawable bgDrawable = titleBar.getBackground();

        if (bgDrawable != null) {
            final Drawable drawable = bgDrawable.mutate();

            if (drawable != null) {
                drawable.setAlpha(Math.abs(scrollHeight) * 255 / scrollThreshold);
            }
        }
    }

    @Override
    public void onTopBgUpdate(@ColorInt int defBgColor, int threshold) {
        if (titleBar == null) {
            return;
        }

        Drawable bg = titleBar.getBackground();
        if (bg == null) {
            return;
        }

        // Read before the color change, because setting a new background color can change the
        // drawable's alpha.
        final int curAlpha = bg.getAlpha();
        scrollThreshold = threshold;
        titleBar.setBackgroundColor(defBgColor);

        bg = titleBar.getBackground();
        if (bg != null) {
            final Drawable mutBg = bg.mutate();

            if (mutBg != null) {
                mutBg.setAlpha(curAlpha);
            }
        }
    }

    @Override
    public void onTopIconUpdate(int iconRes, boolean isVisible) {
        if (topIcon != null) {
            topIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTopRightIconUpdate(boolean isVisible) {
        if (rightIcon != null) {
            rightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onTopTitleUpdate(boolean isHotBoot, boolean isColdBoot, String title, int color) {
        // Hot boot hides the title, cold boot shows it in the given color, and neither leaves it
        // unchanged.
        if (isHotBoot) {
            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }
        } else if (isColdBoot) {
            if (titleText != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(color);
            }
        }
    }

    @Override
    public void onTopVisibility(boolean visible) {
        if (titleBar != null) {
            // INVISIBLE rather than GONE keeps the title bar's space in the layout.
            titleBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus gain after onCreate: the guide dialog check and message 5
        // after 10 ms.
        if (!hasFocused && hasFocus) {
            AutoCleanHomeGuideDialog.showIfNeeded(this);
            handler.sendEmptyMessageDelayed(5, 10L);
            // On Android 11 and later, without tree permission and not yet shown, message 24 is
            // queued for 1500 ms; setting hasShown keeps it to once until onDestroy clears it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && !FileQueryPermissionDialog.hasShown && !DocumentTreeHelper.hasTreePermission()) {

                handler.sendEmptyMessageDelayed(24, 1500);
                FileQueryPermissionDialog.hasShown = true;
            }
            hasFocused = true;
        }

        // touchHelper hears every focus change, not only the first.
        if (touchHelper != null) {
            touchHelper.onWindowFocusChanged(hasFocus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResidentRefreshEvent event) {
        // Restarts the resident view only when its settings switch is on; start failures are
        // dropped as in startResidentService.
        if (event != null && ResidentNotificationManager.getInstance().getSettingsSwitchStatus()) {
            try {
                ServiceStarter.startService(this, new Intent(this, CoreService.class).setAction("resident_view")
                                                                                     .putExtra("action_type", 2));
            } catch (Throwable ignored) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileQueryPermissionEvent event) {
        // No dialog is shown on a destroyed activity, where the fragment manager can no longer
        // commit.
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        FileQueryPermissionDialog dialog = new FileQueryPermissionDialog();
        // Each event shows a new dialog under the tag "filequery".
        dialog.show(getSupportFragmentManager(), "filequery");
    }
}
