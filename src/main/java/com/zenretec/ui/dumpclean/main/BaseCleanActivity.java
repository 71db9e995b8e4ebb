/*
 * On create, builds nine two-layer transition drawables, three for each tier colour (green,
 * orange, red). Each tier gets its own title, head and mask copy because a single drawable object
 * holds one transition state and one set of bounds, so it cannot serve three views. Subclasses
 * also report their scan id and can drop fragments by tag.
 */
package com.zenretec.ui.dumpclean.main;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * Base of the scan-and-clean screens. It holds the three-tier backgrounds that the header turns as the
 * junk found grows (light up to 30 MB, medium up to 300 MB, heavy beyond): one transition from the
 * starting blue to the tier's colour for the title, one for the scan head and one for the mask.
 */
public abstract class BaseCleanActivity extends ImmersiveActivity {
    /**
     * Never assigned in this class; subclasses store the tier transition that is in use.
     */
    protected TransitionDrawable currentTransition;
    protected TransitionDrawable lightTransition, lightHeadTransition, lightMaskTransition;
    protected TransitionDrawable mediumTransition, mediumHeadTransition, mediumMaskTransition;
    protected TransitionDrawable heavyTransition, heavyHeadTransition, heavyMaskTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightTransition = tier(R.color.clean_bg_green);
        lightHeadTransition = tier(R.color.clean_bg_green);
        lightMaskTransition = tier(R.color.clean_bg_green);
        mediumTransition = tier(R.color.clean_bg_orange);
        mediumHeadTransition = tier(R.color.clean_bg_orange);
        mediumMaskTransition = tier(R.color.clean_bg_orange);
        heavyTransition = tier(R.color.clean_bg_red);
        heavyHeadTransition = tier(R.color.clean_bg_red);
        heavyMaskTransition = tier(R.color.clean_bg_red);
    }

    /**
     * Layer 0 is main_blue_new1 and layer 1 is the tier colour, so starting the transition fades
     * the blue into the tier colour and reversing it fades back.
     */
    private TransitionDrawable tier(int color) {
        return new TransitionDrawable(new Drawable[]{new ColorDrawable(getColor(R.color.main_blue_new1)),
                new ColorDrawable(getColor(color))});
    }

    /** The scan id of this screen. */
    public abstract int getCleanMode();

    public void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // An unknown tag does nothing.
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where commit would throw; the removal may then be undone on restore.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
