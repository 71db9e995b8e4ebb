package com.umeng.analytics;

import android.content.Context;

import com.lorvono.Logger;

/** Stand-in for the UMeng analytics SDK, which is not rebuilt: it only logs what it is told. */
public class MobclickAgent {

    public static void onResume(Context context) {
        Logger.log("MobclickAgent", "onResume " + context.getClass().getName());
    }
}
