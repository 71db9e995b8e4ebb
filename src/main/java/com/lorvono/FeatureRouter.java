package com.lorvono;

import android.app.Activity;
import android.content.Intent;

/** Opens one of the app's features by its id (5: deep clean). */
public class FeatureRouter {
    private static final FeatureRouter INSTANCE = new FeatureRouter();

    public static FeatureRouter getInstance() {
        return INSTANCE;
    }

    public void routeTo(Activity activity, int id) {
        if (id == 5) {
            activity.startActivity(new Intent("action_start_deep_clean_scan")
                    .setClassName(activity, "com.zenretec.ui.dumpclean.deepclean.DeepCleanActivity"));
        }
    }
}
