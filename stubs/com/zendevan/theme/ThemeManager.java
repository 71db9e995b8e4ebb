// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.theme;

/** The SDK's look: light unless the host sets dark mode. */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private boolean darkMode;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getDialogTheme() {
        return android.R.style.Theme_Material_Light_Dialog_NoActionBar;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
