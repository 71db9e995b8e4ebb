/*
 * Only the layout-id form of setContentView is overridden; the View forms leave fitsSystemWindows
 * alone.
 */
package com.zenretec.ui.base.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's plain pages: like ImmersiveActivity, with the content kept below the
 * transparent status bar unless the page has set its status bar itself.
 */
public abstract class BaseActivity extends ImmersiveActivity {

    /** Set by a page that handles its status bar itself, before setContentView. */
    protected boolean statusBarHandled;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The first child of the content frame is the inflated layout root; fitsSystemWindows
        // makes it pad itself by the status bar's inset.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (!statusBarHandled && content != null) {
            content.setFitsSystemWindows(true);
        }
    }
}
