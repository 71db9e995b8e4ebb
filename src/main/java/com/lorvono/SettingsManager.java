/*
 * A single instance, created eagerly, fronts flags kept in PreferenceStore.
 */
package com.lorvono;

/** The stored state of the app's settings. */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /** Whether a home-screen widget of this kind has been pinned. */
    public boolean isWidgetAdded(int type) {
        // The key is KEY_WIDGET_ADDED followed by the type number, so each widget type has its own
        // flag. A key never written reads false.
        return PreferenceStore.getBoolean(WidgetHelper.KEY_WIDGET_ADDED + type, false);
    }
}
