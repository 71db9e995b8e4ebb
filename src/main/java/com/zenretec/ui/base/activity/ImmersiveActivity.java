package com.zenretec.ui.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's full-screen pages: content is laid out under a transparent status bar.
 */
public abstract class ImmersiveActivity extends FragmentActivity {

    /** A page that sets its status bar itself turns this off before super.onCreate. */
    protected boolean autoStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoStatusBar) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** The view with this id, now answering clicks with the listener. */
    protected View bindClickView(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }
}
