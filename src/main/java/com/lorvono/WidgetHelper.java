/*
 * requestWidget asks the launcher to pin the app's first widget and stores a flag under
 * KEY_WIDGET_ADDED + 1. shouldShowTip is true only while the widget switch is on, widget 1 is not
 * marked added, and the tip has not been marked shown. markTipShown makes shouldShowTip false from
 * then on, and recordTipShowTime stores the current time.
 */
package com.lorvono;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import com.zenretec.R;

import java.util.List;

/** The home screen's invitation to pin the app's widget: shown once, while the widget is offered and not pinned. */
public class WidgetHelper {
    /**
     * A prefix with the widget number added at the end, so widget 1 uses "key_widget_added_1".
     */
    static final String KEY_WIDGET_ADDED = "key_widget_added_";
    private static final String KEY_TIP_SHOWN = "key_widget_tip_shown", KEY_TIP_TIME = "key_widget_tip_time";

    /** Asks the launcher to pin the app's widget; where the app or launcher offers none, says so. */
    public static void requestWidget(Activity activity) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        List<AppWidgetProviderInfo> providers = manager == null ? null
                : manager.getInstalledProvidersForPackage(activity.getPackageName(), null);
        // A null manager gives null providers, and || stops before isRequestPinAppWidgetSupported
        // would be called on it.
        if (providers == null || providers.isEmpty() || !manager.isRequestPinAppWidgetSupported()) {
            ToastUtils.show(R.string.widget_not_supported);
            return;
        }
        // Only the package's first provider is requested. A true return means the launcher took
        // the request, which happens before the user places the widget, so the flag can be set for
        // a widget that is never added.
        if (manager.requestPinAppWidget(providers.get(0).provider, null, null)) {
            PreferenceStore.putBoolean(KEY_WIDGET_ADDED + 1, true);
        }
    }

    public static boolean shouldShowTip() {
        return CleanLogger.isDesktopWidgetEnabled() && !SettingsManager.getInstance().isWidgetAdded(1)
                && !PreferenceStore.getBoolean(KEY_TIP_SHOWN, false);
    }

    public static void markTipShown() {
        PreferenceStore.putBoolean(KEY_TIP_SHOWN, true);
    }

    public static void recordTipShowTime() {
        PreferenceStore.putLong(KEY_TIP_TIME, System.currentTimeMillis());
    }
}
