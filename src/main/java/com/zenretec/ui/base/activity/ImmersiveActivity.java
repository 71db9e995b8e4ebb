/*
 * Colours the status bar in onCreate unless autoStatusBar is off, using the resource from
 * getStatusBarColor, which subclasses override. The rest are page helpers: fragment replacement,
 * typed and guarded view lookups, and an optional hop home when backing out of the task's last
 * page.
 */
package com.zenretec.ui.base.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvono.CleanPrefs;
import com.lorvono.PageLauncher;

/**
 * Base of the app's full-screen pages: content is laid out under a transparent status bar.
 */
public abstract class ImmersiveActivity extends FragmentActivity {

    /** A page that sets its status bar itself turns this off before super.onCreate. */
    protected boolean autoStatusBar = true;

    /** Set by a page whose creation is to stop after super.onCreate; nothing here sets it. */
    protected boolean abortCreate;
    private boolean backToHome;

    /** When set, backing out of a page that has nothing of the app behind it opens the home page. */
    protected void setBackToHome(boolean backToHome) {
        this.backToHome = backToHome;
    }

    @Override
    public void onBackPressed() {
        // isTaskRoot means nothing of the app is behind this page. The launch comes before super
        // finishes the page.
        if (backToHome && isTaskRoot()) {
            PageLauncher.launch(this, new Intent(), 0);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoStatusBar) {
            setupStatusBar();
        }
    }

    /** Colours the status bar with getStatusBarColor(). */
    protected void setupStatusBar() {
        // A 0 resource gives TRANSPARENT. Any other value is resolved with getColor, so it must be
        // a colour resource id, not an ARGB value.
        getWindow().setStatusBarColor(getStatusBarColor() == 0 ? Color.TRANSPARENT : getColor(getStatusBarColor()));
    }

    /** Lays the page out under the status bar. */
    protected void setupImmersiveWindow() {
        // onCreate does not call this; a page calls it itself.
        CleanPrefs.setStatusBarTranslucent(this, true);
    }

    /** Shows the fragment in the container, in place of the one there. */
    protected void replaceFragment(int containerId, Fragment fragment) {
        // Allowing state loss keeps this from throwing after onSaveInstanceState, but such a
        // change may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** The status bar's colour resource; 0 leaves it transparent. */
    protected int getStatusBarColor() {
        return 0;
    }

    /** The view with this id, as the type the caller assigns it to. */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /** The view with this id, which the listener hears when it is tapped. */
    protected View findViewWithClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        // The id must be in the layout: a missing view comes back null and this call throws.
        view.setOnClickListener(listener);
        return view;
    }

    /** The view with this id, or null where looking it up fails. */
    protected View findViewSafely(int id) {
        try {
            return findViewById(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
