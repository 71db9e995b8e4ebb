package com.lorvono;

import androidx.fragment.app.FragmentActivity;

/** Where the app goes once storage is granted from the start-up request. */
public class ResultRouter {

    public static void route(FragmentActivity activity) {
        Logger2.log("ResultRouter", "storage granted on " + activity.getClass().getSimpleName());
    }
}
