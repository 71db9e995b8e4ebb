/*
 * Builds its content as a bare FrameLayout given the fl_container id, then puts
 * NetworkSpeedFragment into it on a first creation only.
 */
package com.zenretec.ui.networkspeed;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/** The network speed screen: hosts NetworkSpeedFragment. */
public class NetworkSpeedActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // replaceFragment targets this id; without it the fragment would have no container.
        container.setId(R.id.fl_container);
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would discard it and its state.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fl_container, NetworkSpeedFragment.newInstance());
        }
    }

    @Override
    protected int getStatusBarColor() {
        // A colour resource id for the base class, whereas setStatusBarColor below passes a colour
        // value straight to the window.
        return R.color.head_blue_gradual_start;
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
