/*
 * Handles runtime-permission requests and privacy-policy consent for the app, reporting each flow
 * to a PermissionCallback as a single granted or denied outcome. Most request methods fill in a
 * PermissionRequest with permissions, dialog flags and optional retention and settings text that
 * has the app name substituted in. They then pass it to requestPermissionsWithDialog, which lays
 * an explanation banner over the activity, hands the request to EPermission, and lets
 * handlePermissionResult remove the banner and decide the outcome. The storage outcome is written
 * to a preference switch, and isStoragePermissionEnabled reads that switch instead of asking the
 * system. On Android 11 and later, storage goes through EPermission's external-storage-manager
 * flow instead. The privacy dialog saves its shown flag, initialises the app and accepts the
 * policy before reporting success, and storage grants can be chained into a phone-state request.
 */
package com.zenretec.targetsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mobile2345.epermission.EPermission;
import com.mobile2345.permissionsdk.callback.IPermissionSimpleCallback;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;
import com.lorvono.ActivityUtils;
import com.lorvono.AnalyticsTracker;
import com.lorvono.AppContext;
import com.lorvono.AppInitializer;
import com.lorvono.CleanLogger;
import com.lorvono.Logger;
import com.lorvono.PermissionCallback;
import com.lorvono.PermissionDialogContent;
import com.lorvono.PermissionRequest;
import com.lorvono.PolicyAcceptor;
import com.lorvono.PreferenceStore;
import com.lorvono.ResultRouter;
import com.lorvono.ThreadUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenretec.R;
import com.zenretec.os.daemon.wallpaper.WallpaperActivator;
import com.zenretec.ui.base.activity.WebViewActivity;
import com.zenretec.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * These type codes select the banner text in addPermissionAddView, which has cases for
     * STORAGE, PHONE and AUDIO only. handlePermissionResult also uses them to decide whether to
     * write the storage switch.
     */
    public static final int TYPE_STORAGE = 1; // 存储权限申请类型
    public static final int TYPE_PHONE = 2; // 设备权限申请类型
    public static final int TYPE_CAMERA = 3;// 相机权限申请类型
    public static final int TYPE_LOCATION = 4;// 位置权限申请类型
    public static final int TYPE_AUDIO = 5;// 录音权限申请类型

    /**
     * Preference key set to true only when the user agrees in the privacy dialog.
     * isPolicyDialogShown reads it to skip the dialog on later calls.
     */
    public static final String POLICY_DIALOG_SHOWN_KEY = "key_policy_dialog_shown";
    /**
     * Preference key for the remembered storage outcome. It is written by setStorageSwitch and
     * read with a default of false.
     */
    private static final String STORAGE_SWITCH_KEY = "key_switch_storage_permission";
    /**
     * Element order matters: requestStorageAndStartDaemon copies index 0 and index 1 into its own
     * array.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PHONE_STATE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Both coarse and fine location are asked for in one request, so hasLocationPermission needs
     * both to pass the EPermission check.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * A null context counts as granted, so callers without a context go down the permitted path.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return true; // 空指针情况认为有权限
        }
        return hasPermissions(context, LOCATION_PERMISSIONS);//判断是否具有权限
    }

    /**
     * Package-visible entry point that runs the same steps as acceptPolicyCallback. The privacy
     * dialog's agree path calls it after app initialisation.
     */
    static void handleAgreedPolicy(FragmentActivity activity, PermissionCallback callback) {
        acceptPolicyCallback(activity, callback);
    }

    /**
     * Package-visible alias for requestPhoneStateIfNeeded, used by the storage chains below.
     */
    static void requestPhoneStatePermission(FragmentActivity activity, PermissionCallback callback) {
        requestPhoneStateIfNeeded(activity, callback);
    }

    /**
     * 判断是否具有相应的权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context, a null array or an empty array all return true before EPermission is
        // consulted.
        if (context == null || permissions == null || permissions.length == 0) {
            return true;
        }

        return EPermission.checkPermission(context, permissions);
    }

    /**
     * 申请存储权限
     */
    public static void requestStoragePermission(FragmentActivity activity, PermissionCallback callback) {
        // A null activity or callback ends the call silently; the callback is never invoked.
        if (activity == null || callback == null) {
            return;
        }

        //判断版本是否 11.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Both outcomes remove the banner, which does nothing here because this path adds
            // none. The switch is written after the callback, so code inside the callback that
            // reads isStoragePermissionEnabled still sees the previous value.
            EPermission.requestExternalStorageManager(activity,
                    new IPermissionSimpleCallback() {
                        @Override
                        public void onPermissionsDenied() {
                            hidePermissionAddView(activity);
                            callback.onDenied(null, null);
                            setStorageSwitch(false);
                        }

                        @Override
                        public void onPermissionsGranted() {
                            hidePermissionAddView(activity);
                            callback.onGranted(null);
                            setStorageSwitch(true);
                        }
                    });
        } else {
            // Below Android 11 the classic runtime request is used. forceDialog is false, and the
            // banner is keyed by TYPE_STORAGE.
            PermissionRequest permissionRequest = new PermissionRequest();
            permissionRequest.permissions = STORAGE_PERMISSIONS;
            permissionRequest.needDialog = true;
            permissionRequest.forceDialog = false;
            requestPermissionsWithDialog(activity, permissionRequest, callback, TYPE_STORAGE);
        }
    }


    /**
     * Builds the texts shown when a storage or phone-state request is refused or sent to settings.
     * Storage is added on every version, but phone state only on API 28 (P) and below. For
     * example, on API 29 the list holds just the storage entry.
     */
    private static ArrayList<PermissionInfo> createPermissionInfos() {
        ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();

        PermissionInfo storageRequest = new PermissionInfo();
        storageRequest.level = 1;
        storageRequest.name = "STORAGE";
        storageRequest.retentionTitle = AppContext.getContext().getString(R.string.permission_title);
        storageRequest.retentionSubTitle = AppContext.getContext().getString(R.string.permission_storage_retention_subtitle);
        storageRequest.retentionContent = AppContext.getContext().getString(R.string.permission_storage_retention_content);
        storageRequest.settingTitle = AppContext.getContext().getString(R.string.permission_title);
        storageRequest.settingSubTitle = AppContext.getContext().getString(R.string.permission_storage_setting_subtitle);
        storageRequest.settingContent = AppContext.getContext().getString(R.string.permission_storage_setting_content);
        storageRequest.appNameHolder = AppContext.getContext().getString(R.string.permission_appname_holder);

        // 设备权限
        PermissionInfo phoneStateRequest = new PermissionInfo();
        phoneStateRequest.name = "PHONESTATE";
        phoneStateRequest.level = 1;
        phoneStateRequest.retentionTitle = AppContext.getContext().getString(R.string.permission_title);
        phoneStateRequest.retentionSubTitle = AppContext.getContext().getString(R.string.permission_phone_retention_subtitle);
        phoneStateRequest.retentionContent = AppContext.getContext().getString(R.string.permission_phone_retention_content);
        phoneStateRequest.settingTitle = AppContext.getContext().getString(R.string.permission_title);
        phoneStateRequest.settingSubTitle = AppContext.getContext().getString(R.string.permission_phone_setting_subtitle);
        phoneStateRequest.settingContent = AppContext.getContext().getString(R.string.permission_phone_setting_content);
        phoneStateRequest.appNameHolder = AppContext.getContext().getString(R.string.permission_appname_holder);

        permissionInfos.add(storageRequest);
        // Phone state is appended after storage, so on API 28 the list is [STORAGE, PHONESTATE].
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionInfos.add(phoneStateRequest);
        }
        return permissionInfos;
    }

    // 申请存储权限，完成后再申请设备权限
    public static void requestStorageAndAllPermissions(FragmentActivity activity,
                                                       final PermissionCallback callback) {
        // As with requestStoragePermission, null arguments return without calling back.
        if (activity == null || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = STORAGE_PERMISSIONS;
        permissionRequest.needDialog = true;
        permissionRequest.forceDialog = false;

        //判断版本是否 11.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A storage denial ends the chain. A grant then asks for phone state, and the outer
            // callback gets onGranted whatever the phone-state result.
            EPermission.requestExternalStorageManager(activity,
                    new IPermissionSimpleCallback() {
                        @Override
                        public void onPermissionsDenied() {
                            hidePermissionAddView(activity);
                            callback.onDenied(null, null);
                            setStorageSwitch(false);
                        }

                        @Override
                        public void onPermissionsGranted() {
                            hidePermissionAddView(activity);
                            requestPhoneStatePermission(activity, new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> granted) {
                                    callback.onGranted(null);
                                }

                                @Override
                                public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
                                    callback.onGranted(null);
                                }
                            });
                            // requestPhoneStateIfNeeded can answer synchronously, for example once
                            // AppContext is initialised. In that case the outer onGranted runs
                            // before this switch write.
                            setStorageSwitch(true);
                        }
                    });
        } else {
            // The storage switch is written by handlePermissionResult inside
            // requestPermissionsWithDialog, so this path does not set it itself.
            requestPermissionsWithDialog(activity,permissionRequest, new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            requestPhoneStatePermission(activity, new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> phoneGranted) {
                                    // granted is null here because handlePermissionResult only
                                    // ever reports null lists. A phone-state denial still ends in
                                    // onGranted.
                                    callback.onGranted(granted);
                                }

                                @Override
                                public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
                                    callback.onGranted(granted);
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
                            // Storage denial is forwarded as received, which means two nulls from
                            // handlePermissionResult.
                            callback.onDenied(deniedAlways, deniedOnce);
                        }
                    },
                    TYPE_STORAGE);
        }
    }

    /**
     * 判断存储权限是否开启
     */
    public static boolean isStoragePermissionEnabled(Context context) {
        // The answer comes from the stored switch, not from the system. It is false until a
        // storage flow records a grant, and a null context still yields true.
        if (context == null) {
            return true; // 空指针情况下认为有权限
        }
        return readStorageSwitch();
    }

    public static boolean readStorageSwitch() {
        // Defaults to false, so a fresh install reports storage as off until
        // setStorageSwitch(true) runs.
        return PreferenceStore.get(STORAGE_SWITCH_KEY, false);
    }

    /**
     * 判断是否具有窗口权限
     */
    public static boolean hasWindowPermission(Context context) {
        // The result comes straight from EPermission.window(context).OooO0O0(). Unlike the other
        // checks, there is no null short-circuit before it.
        return EPermission.window(context).OooO0O0();
    }

    public static boolean isPolicyDialogShown() {
        // True only after onPrivacyAndProtocolAgreed has stored the flag. Disagreeing never sets
        // it.
        return PreferenceStore.get(POLICY_DIALOG_SHOWN_KEY, false);
    }

    /**
     * 打开隐私政策概要
     */
    public static void openPrivacySummary() {
        // The four openers differ only in the title string and URL constant. Because the activity
        // is started from AppContext's context rather than an Activity, FLAG_ACTIVITY_NEW_TASK is
        // needed.
        Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContext.getContext().getString(R.string.str_summary_secret));
        intent.putExtra("url", Constants.ProtocolUrl.PRIVACY_SUMMARY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * 打开隐私政策
     */
    public static void openPrivacyPolicy() {
        Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContext.getContext().getString(R.string.str_user_secret));
        intent.putExtra("url", Constants.ProtocolUrl.PRIVACY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * 打开青少年协议
     */
    public static void openTeenagerProtocol() {
        Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContext.getContext().getString(R.string.str_youth_user_secret));
        intent.putExtra("url", Constants.ProtocolUrl.TEENAGER_PROTOCOL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * 打开用户协议
     */
    public static void openUserProtocol() {
        Intent intent = new Intent(AppContext.getContext(), WebViewActivity.class);
        intent.putExtra("keytitle", AppContext.getContext().getString(R.string.str_user_agree));
        intent.putExtra("url", Constants.ProtocolUrl.USER_PROTOCOL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * Records acceptance through PolicyAcceptor first, then reports success with a null granted
     * list.
     */
    private static void acceptPolicyCallback(FragmentActivity activity, PermissionCallback callback) {
        PolicyAcceptor.accept();
        callback.onGranted(null);
    }

    public static void requestCameraPermission(FragmentActivity activity, PermissionCallback callback) {
        // A destroyed activity or null callback ends the call without any callback. forceDialog is
        // true for camera, location and audio, unlike storage and phone state.
        if (ActivityUtils.isActivityDestroyed(activity) || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = CAMERA_PERMISSIONS;
        permissionRequest.needDialog = true;
        permissionRequest.forceDialog = true;

        PermissionDialogContent content = new PermissionDialogContent();
        String appNameHolder = AppContext.getContext().getString(R.string.permission_appname_holder);
        content.title = AppContext.getContext().getString(R.string.permission_camera_retention_subtitle);
        // Placeholders in the retention text are swapped for the app name by replaceAppName. The
        // title is used as is.
        content.content = replaceAppName(AppContext.getContext().getString(R.string.permission_camera_retention_content), appNameHolder);
        content.background = activity.getResources().getDrawable(R.drawable.bg_permission_camera);
        CustomPermissionWarningDialog customPermissionWarningDialog = new CustomPermissionWarningDialog();
        customPermissionWarningDialog.setContent(content);
        customPermissionWarningDialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {
            }

            @Override
            public void onNegativeClick(View view) {
                // The negative button reports denial itself. It dismisses only while the activity
                // lives and the dialog is attached, and uses dismissAllowingStateLoss so
                // dismissing after state save does not throw.
                if (!ActivityUtils.isActivityDestroyed(activity) && customPermissionWarningDialog.isDialogAdded()) {
                    customPermissionWarningDialog.dismissAllowingStateLoss();
                }
                callback.onDenied(null, null);
            }
        });
        // The warning dialog travels inside the retention content, which is attached to the
        // request handed to EPermission.
        content.dialog = customPermissionWarningDialog;
        permissionRequest.retentionContent = content;

        PermissionDialogContent settingContent = new PermissionDialogContent();
        settingContent.title = AppContext.getContext().getString(R.string.permission_title);
        settingContent.subtitle = replaceAppName(AppContext.getContext().getString(R.string.permission_camera_setting_subtitle), appNameHolder);
        settingContent.content = replaceAppName(AppContext.getContext().getString(R.string.permission_camera_setting_content), appNameHolder);
        permissionRequest.settingContent = settingContent;

        // TYPE_CAMERA has no banner case, so addPermissionAddView adds nothing for this request.
        requestPermissionsWithDialog(activity, permissionRequest, callback, TYPE_CAMERA);
    }

    public static void requestLocationPermission(FragmentActivity activity, PermissionCallback callback) {
        // Same structure as the camera request, with location strings, background and permissions.
        // TYPE_LOCATION also gets no banner.
        if (ActivityUtils.isActivityDestroyed(activity) || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = LOCATION_PERMISSIONS;
        permissionRequest.needDialog = true;
        permissionRequest.forceDialog = true;

        PermissionDialogContent content = new PermissionDialogContent();
        String appNameHolder = AppContext.getContext().getString(R.string.permission_appname_holder);
        content.title = AppContext.getContext().getString(R.string.permission_location_retention_subtitle);
        content.content = replaceAppName(AppContext.getContext().getString(R.string.permission_location_retention_content), appNameHolder);
        content.background = activity.getResources().getDrawable(R.drawable.bg_permission_location);
        CustomPermissionWarningDialog customPermissionWarningDialog = new CustomPermissionWarningDialog();
        customPermissionWarningDialog.setContent(content);
        customPermissionWarningDialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {
            }

            @Override
            public void onNegativeClick(View view) {
                // Same dismiss-then-deny order as the camera dialog's negative button.
                if (!ActivityUtils.isActivityDestroyed(activity) && customPermissionWarningDialog.isDialogAdded()) {
                    customPermissionWarningDialog.dismissAllowingStateLoss();
                }
                callback.onDenied(null, null);
            }
        });
        content.dialog = customPermissionWarningDialog;
        permissionRequest.retentionContent = content;

        PermissionDialogContent settingContent = new PermissionDialogContent();
        settingContent.title = AppContext.getContext().getString(R.string.permission_title);
        settingContent.subtitle = replaceAppName(AppContext.getContext().getString(R.string.permission_location_setting_subtitle), appNameHolder);
        settingContent.content = replaceAppName(AppContext.getContext().getString(R.string.permission_location_setting_content), appNameHolder);
        permissionRequest.settingContent = settingContent;

        requestPermissionsWithDialog(activity, permissionRequest, callback, TYPE_LOCATION);
    }

    public static void requestAudioPermission(FragmentActivity activity, PermissionCallback callback) {
        // Same structure as camera and location, but TYPE_AUDIO does have a banner case, so a
        // microphone explanation is overlaid during the request.
        if (ActivityUtils.isActivityDestroyed(activity) || callback == null) {
            return;
        }
        PermissionRequest permissionRequest = new PermissionRequest();
        permissionRequest.permissions = AUDIO_PERMISSIONS;
        permissionRequest.needDialog = true;
        permissionRequest.forceDialog = true;

        PermissionDialogContent content = new PermissionDialogContent();
        String appNameHolder = AppContext.getContext().getString(R.string.permission_appname_holder);
        content.title = AppContext.getContext().getString(R.string.permission_audio_retention_subtitle);
        content.content = replaceAppName(AppContext.getContext().getString(R.string.permission_audio_retention_content), appNameHolder);
        content.background = activity.getResources().getDrawable(R.drawable.bg_permission_audio);
        CustomPermissionWarningDialog customPermissionWarningDialog = new CustomPermissionWarningDialog();
        customPermissionWarningDialog.setContent(content);
        customPermissionWarningDialog.setOnConfirmClickListener(new OnConfirmClickListener() {
            @Override
            public void onPositiveClick(View view) {
            }

            @Override
            public void onNegativeClick(View view) {
                if (!ActivityUtils.isActivityDestroyed(activity) && customPermissionWarningDialog.isDialogAdded()) {
                    customPermissionWarningDialog.dismissAllowingStateLoss();
                }
                // Unlike camera and location, audio also removes the banner here, because this
                // type is the one among the three that adds one.
                callback.onDenied(null, null);
                hidePermissionAddView(activity);
            }
        });
        content.dialog = customPermissionWarningDialog;
        permissionRequest.retentionContent = content;

        PermissionDialogContent settingContent = new PermissionDialogContent();
        settingContent.title = AppContext.getContext().getString(R.string.permission_title);
        settingContent.subtitle = replaceAppName(AppContext.getContext().getString(R.string.permission_audio_setting_subtitle), appNameHolder);
        settingContent.content = replaceAppName(AppContext.getContext().getString(R.string.permission_audio_setting_content), appNameHolder);
        permissionRequest.settingContent = settingContent;

        requestPermissionsWithDialog(activity, permissionRequest, callback, TYPE_AUDIO);
    }

    /**
     * Swaps every occurrence of appNameHolder in str for the app_name string; for example holder
     * "APP" in "APP needs audio" becomes "Foo needs audio" when app_name is "Foo".
     * String.replaceAll treats the holder as a regular expression and treats '$' and '\' in the
     * app name specially. An empty str or holder returns str unchanged.
     */
    private static String replaceAppName(String str, String appNameHolder) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(appNameHolder)) {
            return str.replaceAll(appNameHolder, AppContext.getContext().getString(R.string.app_name));
        }
        return str;
    }

    private static void addPermissionAddView(FragmentActivity activity, int type) {
        // Each guard below returns quietly, so a request can proceed without a banner if the
        // window or content frame is missing.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        View contentView = decorView.findViewById(android.R.id.content);
        // The banner is attached only when android.R.id.content is a FrameLayout, because it is
        // added as a full-size child of that frame.
        if (!(contentView instanceof FrameLayout)) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        ViewGroup rootView = (FrameLayout) contentView;
        // Inflated with attachToRoot false so the root supplies layout parameters. The view is
        // added by hand once its text is known.
        View permissionAddView = layoutInflater.inflate(R.layout.layout_permission_add, rootView, false);

        final ImageView imageView = permissionAddView.findViewById(R.id.iv_add);
        TextView title = permissionAddView.findViewById(R.id.tv_title);
        TextView desc = permissionAddView.findViewById(R.id.tv_desc);

        int iconId = 0;
        String titleText = null;
        String descText = null;
        // Only storage, phone and audio have text. Any other type, camera and location included,
        // leaves iconId at 0.
        switch (type) {
            case PermissionHelper.TYPE_STORAGE:
                iconId = (R.drawable.icon_empower_store);
                titleText = "我们会申请存储权限";
                descText = "进行垃圾预扫描和管理资源预加载，扫描和清理手机存储碎片和缓存垃圾，实现加速清理";
                break;
            case PermissionHelper.TYPE_PHONE:
                iconId = R.drawable.icon_empower_mobile;
                titleText = "我们会申请设备权限";
                descText = "我们会收集、使用设备标识信息（IMEI 、OAID、Mac等），以保障软件服务的安全运营及效率、完成广告和信息的推送及统计";
                break;
            case PermissionHelper.TYPE_AUDIO:
                iconId = R.drawable.icon_empower_audio;
                titleText = "我们会申请麦克风权限";
                descText = "用于进行噪音测量，读取周围声音以判断噪音大小";
                break;
        }

        // Unmatched types leave iconId 0 and null texts, so no banner is added.
        if (iconId == 0 || titleText == null || descText == null) {
            return;
        }
        imageView.setImageResource(iconId);
        title.setText(titleText);
        desc.setText(descText);


        // Added last with MATCH_PARENT, so it sits over the whole content frame above the existing
        // children.
        rootView.addView(permissionAddView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static void removePermissionAddView(FragmentActivity activity) {
        // Uses the same guard chain as addPermissionAddView, so a destroyed activity or a
        // non-FrameLayout content view leaves any banner in place.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        View contentView = decorView.findViewById(android.R.id.content);
        if (!(contentView instanceof FrameLayout)) {
            return;
        }

        // Relies on the layout inflated in addPermissionAddView carrying fl_permission_add_view.
        // findViewById returns the first match, so each call removes at most one banner.
        View permissionView = contentView.findViewById(R.id.fl_permission_add_view);
        if (permissionView == null) {
            return;
        }
        ((FrameLayout) contentView).removeView(permissionView);
    }

    /**
     * Checks run in this order: an initialised AppContext means success, a destroyed activity
     * means denial, and after that the CleanLogger gate decides whether to ask. Every outcome
     * reports null lists, and a null callback is tolerated on each branch.
     */
    private static void requestPhoneStateIfNeeded(FragmentActivity activity, PermissionCallback callback) {
        // Once AppContext is initialized, success is reported without asking for phone state
        // at all.
        if (AppContext.isInitialized()) {
            if (callback != null) {
                callback.onGranted(null);
            }
            return;
        }
        if (ActivityUtils.isActivityDestroyed(activity)) {
            if (callback != null) {
                callback.onDenied(null, null);
            }
            return;
        }
        // When CleanLogger says not to ask, the method reports success without any dialog.
        if (CleanLogger.shouldRequestPhoneState()) {
            PermissionRequest permissionRequest = new PermissionRequest();
            permissionRequest.permissions = PHONE_STATE_PERMISSIONS;
            permissionRequest.needDialog = true;
            permissionRequest.forceDialog = false;

            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    // Both outcomes clear CleanLogger's phone-state flag before reporting.
                    CleanLogger.setPhoneStateRequested(false);
                    if (callback != null) {
                        callback.onGranted(null);
                    }
                }

                @Override
                public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
                    CleanLogger.setPhoneStateRequested(false);
                    if (callback != null) {
                        callback.onDenied(null, null);
                    }
                }
            };
            requestPermissionsWithDialog(activity, permissionRequest, permissionCallback, TYPE_PHONE);
        } else {
            if (callback != null) {
                callback.onGranted(null);
            }
        }
    }

    public static void setStorageSwitch(boolean switchVal) {
        // Stored through PreferenceStore. It is the value readStorageSwitch and
        // isStoragePermissionEnabled return later.
        PreferenceStore.put(STORAGE_SWITCH_KEY, switchVal);
    }

    private static void requestStoragePermissionWithDescription(final FragmentActivity activity, final
    PermissionCallback callback) {
        // A destroyed activity returns without any callback.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        ArrayList<PermissionInfo> permissionInfos = createPermissionInfos();
        PermissionRequest[] permissionRequests = new PermissionRequest[permissionInfos.size()];
        for (int i = 0; i < permissionInfos.size(); i++) {
            PermissionInfo permissionInfo = permissionInfos.get(i);
            if (permissionInfo == null) {
                continue;
            }
            PermissionRequest request = new PermissionRequest();
            request.needDialog = false;
            PermissionDialogContent retentionContent = new PermissionDialogContent();
            retentionContent.title = replaceAppName(permissionInfo.retentionTitle, permissionInfo.appNameHolder);
            retentionContent.subtitle = replaceAppName(permissionInfo.retentionSubTitle, permissionInfo.appNameHolder);
            retentionContent.content = replaceAppName(permissionInfo.retentionContent, permissionInfo.appNameHolder);
            if (!"STORAGE".equals(permissionInfo.name)) {
                if (!"PHONESTATE".equals(permissionInfo.name)) {
                    continue;
                }
                retentionContent.icon = activity.getResources().getDrawable(R.drawable.icon_permission_phone);
                request.permissions = PHONE_STATE_PERMISSIONS;
            } else {
                retentionContent.icon = activity.getResources().getDrawable(R.drawable.icon_permission_storage);
                request.permissions = STORAGE_PERMISSIONS;
            }
            request.retentionContent = retentionContent;
            PermissionDialogContent settingContent = new PermissionDialogContent();
            settingContent.title = replaceAppName(permissionInfo.settingTitle, permissionInfo.appNameHolder);
            settingContent.subtitle = replaceAppName(permissionInfo.settingSubTitle, permissionInfo.appNameHolder);
            settingContent.content = replaceAppName(permissionInfo.settingContent, permissionInfo.appNameHolder);
            request.settingContent = settingContent;
            permissionRequests[i] = request;
        }
        Logger.d("EPermission_shouzhu", "checkAndRequestEntryPermission");
        // Asks for READ_EXTERNAL_STORAGE with tag "_szClean" and request code 1. The result
        // callback then moves on to phone state.
        EPermission.checkAndRequestPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE, "_szClean", 1,
                (permission, requestCode, granted) -> requestPhoneStateAfterStorage(activity, callback,
                        permission, requestCode, granted));
    }

    private static void requestPhoneStateAfterStorage(FragmentActivity activity, final PermissionCallback callback,
                                                      String permission, int requestCode, boolean granted) {

        // Phone state is asked whatever the storage result was, with the same tag and request
        // code.
        EPermission.checkAndRequestPermission(activity,
                Manifest.permission.READ_PHONE_STATE, "_szClean", 1,
                (phonePermission, phoneRequestCode, phoneGranted) -> notifyPhoneStateResult(callback,
                        phonePermission, phoneRequestCode, phoneGranted));
    }

    private static void notifyPhoneStateResult(PermissionCallback callback, String permission,
                                               int requestCode, boolean granted) {
        // Forwards onGranted(null) when a callback is present.
        if (callback != null) {
            callback.onGranted(null);
        }
    }


    private static void handlePermissionResult(FragmentActivity activity, PermissionRequest permissionRequest,
                                               PermissionCallback callback, int type, PermissionRequest[] granted,
                                               PermissionRequest[] denied, boolean isAllGranted) {
        // The banner is removed before the outcome is decided, so callbacks never run with it
        // still on screen.
        removePermissionAddView(activity);
        // 被拒绝的申请中包含本次申请时视为拒绝
        if (denied != null && denied.length > 0) {
            for (PermissionRequest deniedRequest : denied) {
                // A denied entry matches when it holds the very same permissions array object
                // (reference equality, not content) or the same non-empty tag as this request.
                // Denied entries for other requests do not stop the grant branch.
                if ((null != deniedRequest.permissions && permissionRequest.permissions == deniedRequest.permissions)
                        || (!TextUtils.isEmpty(deniedRequest.tag) && deniedRequest.tag
                        .equals(permissionRequest.tag))) {
                    // Reports denial with null lists and, for storage only, records the switch as
                    // off before returning.
                    callback.onDenied(null, null);
                    if (type == PermissionHelper.TYPE_STORAGE) {
                        PermissionHelper.setStorageSwitch(false);
                    }
                    return;
                }
            }
        }
        // Reached when nothing in denied matches this request, including when denied is null or
        // empty. For storage the switch is recorded as on after the callback.
        callback.onGranted(null);
        if (type == PermissionHelper.TYPE_STORAGE) {
            PermissionHelper.setStorageSwitch(true);
        }
    }

    public static void requestPermissionsWithDialog(FragmentActivity activity, PermissionRequest permissionRequest,
                                                    PermissionCallback callback, int type) {
        // Any failed guard returns without adding a banner or calling the callback.
        if (ActivityUtils.isActivityDestroyed(activity)
                || callback == null
                || permissionRequest == null) {
            return;
        }
        // The banner is added before EPermission is asked, and handlePermissionResult removes it
        // once the result arrives.
        addPermissionAddView(activity, type);
        // The lambda keeps this exact permissionRequest, so the reference match in
        // handlePermissionResult compares against the same array.
        EPermission.requestPermission(activity,
                (grantedRequests, deniedRequests, areAllRequestPermissionGranted) ->
                        handlePermissionResult(
                                activity, permissionRequest, callback, type, grantedRequests,
                                deniedRequests,
                                areAllRequestPermissionGranted
                        ), permissionRequest
        );
        return;
    }

    static void hidePermissionAddView(FragmentActivity activity) {
        // Package-visible wrapper so the storage flows can clear the banner.
        removePermissionAddView(activity);
    }

    public static String[] getMustPermissions(ArrayList<PermissionInfo> permissionInfos) {
        // A null list gives null, and an empty list gives an empty array.
        if (permissionInfos == null) {
            return null;
        }
        List<String> permissions = new ArrayList<>();
        for (int i = 0; i < permissionInfos.size(); i++) {
            PermissionInfo permissionInfo = permissionInfos.get(i);
            if (permissionInfo == null) {
                continue;
            }
            // Only STORAGE and PHONESTATE entries marked as must-permissions contribute. For
            // example, must storage with optional phone state yields [WRITE_EXTERNAL_STORAGE,
            // READ_EXTERNAL_STORAGE].
            if ("STORAGE".equals(permissionInfo.name) && permissionInfo.isMustPermission()) {
                permissions.addAll(Arrays.asList(PermissionHelper.STORAGE_PERMISSIONS));
            }
            if ("PHONESTATE".equals(permissionInfo.name) && permissionInfo.isMustPermission()) {
                permissions.addAll(Arrays.asList(PermissionHelper.PHONE_STATE_PERMISSIONS));
            }
        }
        return permissions.toArray(new String[0]);
    }

    public static void requestStorageAndStartDaemon(FragmentActivity activity) {
        PermissionRequest permissionRequest = new PermissionRequest();
        // A new array with the two storage entries, so the identity match in
        // handlePermissionResult uses this array, not STORAGE_PERMISSIONS.
        permissionRequest.permissions = new String[]{
                STORAGE_PERMISSIONS[0],
                STORAGE_PERMISSIONS[1]};
        permissionRequest.needDialog = true;
        permissionRequest.forceDialog = false;
        requestPermissionsWithDialog(activity, permissionRequest, new PermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // The activity may be gone by the time the grant arrives, so routing and the
                // wallpaper step run only while it lives.
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                ResultRouter.route(activity);
                WallpaperActivator.getInstance().tryShow(activity);
            }

            @Override
            public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
            }
        }, TYPE_STORAGE);
    }

    private static void showPrivacyDialogIfNeeded(final FragmentActivity activity, final PermissionCallback callback) {
        // Taken before any checks so both recorded durations count from the moment the dialog was
        // requested.
        final long start = System.currentTimeMillis();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Once agreed, later calls accept straight away. This path does not run
        // AppInitializer.init, which only the agree path below calls.
        if (isPolicyDialogShown()) {
            acceptPolicyCallback(activity, callback);
            return;
        }
        CleanPrivacyDialog dialog = new CleanPrivacyDialog();
        dialog.setPrivacyCallback(new CleanPrivacyDialog.OnPrivacyCallback() {
            private void initAndHandleAgreed(FragmentActivity activity, PermissionCallback callback) {
                // AppContext's context is cast to Application, so it must be the application
                // context for this to succeed.
                AppInitializer.init((Application) AppContext.getContext());
                handleAgreedPolicy(activity, callback);
            }

            @Override
            public void onUserProtocolClick() {
                Logger.d("onUserProtocolClick");
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                openUserProtocol();
            }

            @Override
            public void onTeenagerProtocolClick() {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                openTeenagerProtocol();
            }

            @Override
            public void onPrivacyPolicyClick() {
                Logger.d("onPrivacyPolicyClick");
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                openPrivacyPolicy();
            }

            @Override
            public void onPrivacySummaryClick() {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                openPrivacySummary();
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // Records how long the dialog was open, then saves the shown flag before
                // scheduling initialisation.
                long end = System.currentTimeMillis();
                long duration = end - start;
                AnalyticsTracker.getInstance().recordDuration(duration);
                PreferenceStore.put(POLICY_DIALOG_SHOWN_KEY, true);
                // Initialisation and policy acceptance run 50 ms later through ThreadUtils, not
                // inline in the dialog callback.
                ThreadUtils.postDelayed(() -> initAndHandleAgreed(activity, callback), 50);
            }

            @Override
            public void onAgreeClick() {

            }

            @Override
            public void onDisagreeClick() {
                Logger.d("onDisagreeClick");
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                // Disagreeing records the same duration metric and finishes the activity. The
                // callback is never called on this path.
                long end = System.currentTimeMillis();
                long duration = end - start;
                AnalyticsTracker.getInstance().recordDuration(duration);
                activity.finish();
            }

            @Override
            public void onError() {
                Logger.d("onError");
            }
        });
        // Shown through the activity's support FragmentManager with the tag "CleanPrivacyDialog".
        dialog.show(activity.getSupportFragmentManager(), "CleanPrivacyDialog");
    }

    public static void showPrivacyDialog(FragmentActivity activity, PermissionCallback callback) {
        // A null activity counts as consent and reports success without showing anything.
        if (activity == null) {
            if (callback != null) {
                callback.onGranted(null);
            }
        } else {
            try {
                // Exceptions are printed and swallowed, in which case the callback is not invoked.
                showPrivacyDialogIfNeeded(activity, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onResumeAnalytics(Context context){
        // Forwards to Umeng's MobclickAgent.onResume for the given context.
        MobclickAgent.onResume(context);
    }
}
