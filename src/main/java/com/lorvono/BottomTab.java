/*
 * Immutable value for one bottom-bar entry. The four values are fixed in the constructor and only
 * read back through getters, so changing an entry means building a new one.
 */
package com.lorvono;

/** An entry of the home screen's bottom bar: its key, title, icon and place. */
public class BottomTab {
    private final String key;
    private final String title;
    private final int icon;
    private final int position;

    public BottomTab(String key, String title, int icon, int position) {
        this.key = key;
        this.title = title;
        this.icon = icon;
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
