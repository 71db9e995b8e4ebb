package com.lorvono;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/** Work of each home resume: the resident notification is brought up to date. */
public class HomeResumeHelper {
    private static final HomeResumeHelper INSTANCE = new HomeResumeHelper();

    public static HomeResumeHelper getInstance() {
        return INSTANCE;
    }

    public void onHomeResume(Activity activity) {
        EventBus.getDefault().post(new ResidentRefreshEvent());
    }
}
