package com.mobile2345.epermission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvono.PermissionRequest;
import com.mobile2345.permissionsdk.callback.ICheckRequestCallback;
import com.mobile2345.permissionsdk.callback.IPermissionCallback;
import com.mobile2345.permissionsdk.callback.IPermissionSimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the vendor's permission SDK, which can't be had: it checks permissions with ContextCompat and asks the
 * system for them through the activity's result registry (the runtime prompt, the all-files access settings page); it
 * reads the overlay permission. A request whose forceDialog is set shows its retention dialog first; its positive button (a fragment result
 * under {@link #DIALOG_RESULT}) goes on to the system prompt, its negative button is the caller's.
 */
public class EPermission {

    public static final String DIALOG_RESULT = "epermission_dialog";

    private static final AtomicInteger SEQ = new AtomicInteger();

    public static boolean checkPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(FragmentActivity activity, IPermissionCallback callback, PermissionRequest... requests) {
        List<String> missing = new ArrayList<>();
        PermissionRequest explained = null;
        for (PermissionRequest request : requests) {
            if (!checkPermission(activity, request.permissions)) {
                for (String permission : request.permissions) {
                    missing.add(permission);
                }
                if (request.forceDialog && request.retentionContent != null && request.retentionContent.dialog != null) {
                    explained = request;
                }
            }
        }
        Runnable ask = () -> launch(activity, new ActivityResultContracts.RequestMultiplePermissions(),
                missing.toArray(new String[0]), missing.isEmpty(), result -> {
                    List<PermissionRequest> granted = new ArrayList<>();
                    List<PermissionRequest> denied = new ArrayList<>();
                    for (PermissionRequest request : requests) {
                        (checkPermission(activity, request.permissions) ? granted : denied).add(request);
                    }
                    callback.onResult(granted.toArray(new PermissionRequest[0]), denied.toArray(new PermissionRequest[0]),
                            denied.isEmpty());
                });
        if (explained == null) {
            ask.run();
            return;
        }
        activity.getSupportFragmentManager().setFragmentResultListener(DIALOG_RESULT, activity, (key, bundle) -> ask.run());
        explained.retentionContent.dialog.show(activity.getSupportFragmentManager(), DIALOG_RESULT);
    }

    /** All-files access (Android 11 and later): its settings page, then the answer read back. */
    public static void requestExternalStorageManager(FragmentActivity activity, IPermissionSimpleCallback callback) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        launch(activity, new ActivityResultContracts.StartActivityForResult(), intent, isStorageManager(activity), result -> {
            if (isStorageManager(activity)) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied();
            }
        });
    }

    public static void checkAndRequestPermission(FragmentActivity activity, String permission, String tag, int requestCode,
                                                 ICheckRequestCallback callback) {
        launch(activity, new ActivityResultContracts.RequestMultiplePermissions(), new String[]{permission},
                checkPermission(activity, permission), result -> callback.onResult(permission, requestCode, checkPermission(activity, permission)));
    }

    public static WindowPermission window(Context context) {
        return new WindowPermission(context);
    }

    /** The overlay ("draw over other apps") permission. */
    public static class WindowPermission {
        private final Context context;

        WindowPermission(Context context) {
            this.context = context;
        }

        public boolean OooO0O0() {
            return Settings.canDrawOverlays(context);
        }
    }

    /** As Environment.isExternalStorageManager: the app-op, or the permission where the op is left at its default. */
    private static boolean isStorageManager(Context context) {
        int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_DEFAULT ? checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                : mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Asks the system unless it is answered already, in which case the answer comes at once. */
    private static <I, O> void launch(FragmentActivity activity, ActivityResultContract<I, O> contract, I input,
                                      boolean answered, ActivityResultCallback<O> callback) {
        if (answered) {
            callback.onActivityResult(null);
            return;
        }
        List<ActivityResultLauncher<I>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("EPermission" + SEQ.incrementAndGet(), contract, result -> {
            launcher.get(0).unregister();
            callback.onActivityResult(result);
        }));
        launcher.get(0).launch(input);
    }
}
