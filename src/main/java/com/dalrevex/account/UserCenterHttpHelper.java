package com.dalrevex.account;

import android.content.Context;

import com.lorvono.Logger2;

/** The app's requests to the user centre. */
public class UserCenterHttpHelper {

    /** Fetches the login config stored under key. */
    public static void fetchLoginConfig(Context context, String key) {
        Logger2.log("UserCenterHttpHelper", "fetchLoginConfig: " + key);
    }
}
