// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here): its own
// key-value store, where it keeps the login ticket ("ticketV4").
package com.zendevan.library1.util;

import android.content.Context;

public class DataUtil {
    static final String STORE = "user_center_sdk";

    /** "" for a key the SDK has not stored. */
    public static String getSharePreData(Context context, String key) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSharePreData(Context context, String key, String value) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
