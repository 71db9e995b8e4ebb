// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.theme;

import android.content.res.Configuration;

import com.zendevan.UserCenterSDK;

/** The SDK's look: dark when the system's night mode is on. */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getDialogTheme() {
        return android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    }

    public boolean isDarkMode() {
        int uiMode = UserCenterSDK.getInstance().getContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
