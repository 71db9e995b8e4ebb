/*
 * A titled page for one storage category. openDetail passes the category as an int extra, and the
 * title is chosen from that value.
 */
package com.zenretec.ui.home.phonespace;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.R;
import com.zenretec.ui.base.activity.TitlePageActivity;

/** A storage category's page of the space tab: 1 pictures, 2 audio, 3 videos, 4 files. */
public class PhoneSpaceDetailActivity extends TitlePageActivity {
    private static final String EXTRA_TYPE = "type";
    private static final int[] TITLES = {R.string.space_pictures, R.string.space_audio, R.string.space_videos, R.string.space_files};

    public static void openDetail(int type, Activity activity) {
        activity.startActivity(new Intent(activity, PhoneSpaceDetailActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected int getTitleRes() {
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        // Clamped to 1..4 before indexing: 7 shows the files title, 0 the pictures title, and a
        // missing extra falls back to 1, pictures.
        return TITLES[Math.max(1, Math.min(type, 4)) - 1];
    }
}
