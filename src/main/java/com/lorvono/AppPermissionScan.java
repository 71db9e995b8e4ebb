/*
 * Scan collector that builds one PermissionGroup per row of GROUPS, titled from the matching
 * resource arrays. It then walks every installed package with its permissions and adds the app to
 * each group where at least one of that group's permissions is granted. System apps, this app
 * itself and apps that request no permissions are left out. The finished groups go into the result
 * under task type 0 in one put.
 */
package com.lorvono;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenretec.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app-permission scan (ScanManager id 10): for each kind of sensitive permission, the installed
 * user apps that it has been granted to, read from PackageManager.
 */
public class AppPermissionScan extends ScanCollector<AppPermissionScanResult> {
    /** The permissions of each group, in the order of R.array.app_permission_titles (type 1 first). */
    private static final String[][] GROUPS = {
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            {Manifest.permission.CAMERA},
            {Manifest.permission.RECORD_AUDIO},
            {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG},
            {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS},
            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
    };
    private final AppPermissionScanResult result = new AppPermissionScanResult();

    @Override
    public AppPermissionScanResult getResult() {
        return result;
    }

    @Override
    protected void onStart() {
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        String[] titles = context.getResources().getStringArray(R.array.app_permission_titles);
        // Both arrays must have at least as many entries as GROUPS, in the same order, or indexing
        // throws.
        String[] descriptions = context.getResources().getStringArray(R.array.app_permission_descriptions);
        List<PermissionGroup> groups = new ArrayList<>();
        for (int i = 0; i < GROUPS.length; i++) {
            PermissionGroup group = new PermissionGroup();
            // type is 1-based, so GROUPS[type - 1] later finds the group's permissions; e.g. the
            // camera group has type 2.
            group.type = i + 1;
            group.title = titles[i];
            group.description = descriptions[i];
            groups.add(group);
        }
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Missing application info counts as not a system app.
            boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system || info.packageName.equals(context.getPackageName()) || info.requestedPermissions == null) {
                continue;
            }
            for (PermissionGroup group : groups) {
                // An app can land in several groups, with one item for each group in which it has
                // a granted permission.
                if (isGranted(info, Arrays.asList(GROUPS[group.type - 1]))) {
                    PermissionItem item = new PermissionItem();
                    item.packageName = info.packageName;
                    item.appName = info.applicationInfo == null ? info.packageName
                            : String.valueOf(info.applicationInfo.loadLabel(pm));
                    group.items.add(item);
                }
            }
        }
        result.put(0, groups);
    }

    /** Whether the app was granted one of these permissions. */
    private static boolean isGranted(PackageInfo info, List<String> permissions) {
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            // requestedPermissions and requestedPermissionsFlags run in parallel, so index i gives
            // the grant flag of permission i; with no flags array nothing counts as granted.
            if (permissions.contains(info.requestedPermissions[i]) && info.requestedPermissionsFlags != null
                    && (info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                return true;
            }
        }
        return false;
    }
}
