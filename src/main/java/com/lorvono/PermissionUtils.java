/*
 * Both the check and the request go through PermissionHelper, so the home reads the grant the same
 * way it asked for it.
 */
package com.lorvono;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zenretec.targetsdk.PermissionHelper;

import java.util.List;

/** The storage access that the home's scans need, as PermissionHelper records its grant. */
public class PermissionUtils {
    public static boolean hasStoragePermission() {
        return PermissionHelper.isStoragePermissionEnabled(AppContext.getContext());
    }

    /** Asks for it; the caller watches for the grant. */
    public static void requestPermission(Activity activity) {
        // A plain Activity gets no request at all; the callback's empty methods leave the outcome
        // to a later hasStoragePermission check.
        if (activity instanceof FragmentActivity) {
            PermissionHelper.requestStoragePermission((FragmentActivity) activity, new PermissionCallback() {
                @Override
                public void onGranted(List<String> granted) {
                }

                @Override
                public void onDenied(List<String> deniedAlways, List<String> deniedOnce) {
                }
            });
        }
    }
}
