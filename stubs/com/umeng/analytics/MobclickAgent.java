package com.umeng.analytics;

import android.content.Context;

import com.lorvono.Logger2;

/** Stand-in for the UMeng analytics SDK, which is not rebuilt: it only logs what it is told. */
public class MobclickAgent {

    public static void onResume(Context context) {
        Logger2.log("MobclickAgent", "onResume " + context.getClass().getName());
    }
}
