/*
 * Keeps one boolean per tool, stored under the key prefix followed by the index. getIndex returns
 * the lowest untapped index, so tapping tool 1 first still leaves tool 0 tagged.
 */
package com.lorvono;

/** Which tool of the space tab carries the "new" tag (0 big files, 1 picture clean, 2 APK), until it is tapped. */
public class CategoryStore {
    private static final String KEY_CLICKED = "key_space_tool_clicked_";

    /** The first tool not yet tapped, -1 once all have been. */
    public static int getIndex() {
        for (int i = 0; i < 3; i++) {
            if (!PreferenceStore.getBoolean(KEY_CLICKED + i, false)) {
                return i;
            }
        }
        return -1;
    }

    public static void setClicked(int index) {
        PreferenceStore.putBoolean(KEY_CLICKED + index, true);
    }
}
