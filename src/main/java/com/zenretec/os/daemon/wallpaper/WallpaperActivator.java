/*
 * Opens the system's live wallpaper preview for this app's own wallpaper service, unless the app
 * has none or it is already set. tryShow asks the package manager for WallpaperService
 * implementations in this package and compares the first with the current wallpaper's component.
 * Only when they differ does it start the picker, where the user decides whether to apply it.
 */
package com.zenretec.os.daemon.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Offers the app's own live wallpaper (the service that keeps the app alive) through the system's wallpaper picker,
 * when the app has one and it is not the wallpaper already.
 */
public class WallpaperActivator {

    private static final WallpaperActivator INSTANCE = new WallpaperActivator();

    public static WallpaperActivator getInstance() {
        return INSTANCE;
    }

    public void tryShow(FragmentActivity activity) {
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName()), 0);
        if (services.isEmpty()) {
            return;
        }
        ComponentName service = new ComponentName(activity, services.get(0).serviceInfo.name);
        // getWallpaperInfo is null for a static image wallpaper, which counts as not set.
        android.app.WallpaperInfo current = WallpaperManager.getInstance(activity).getWallpaperInfo();
        // Equal components mean the live wallpaper is already this app's, so the preview is
        // skipped.
        if (current != null && service.equals(current.getComponent())) {
            return;
        }
        activity.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, service));
    }
}
