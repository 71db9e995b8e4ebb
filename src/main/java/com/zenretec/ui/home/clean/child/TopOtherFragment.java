/*
 * The clean tab's optional second top page, a static layout with no logic; shouldShow tells
 * whether it is wanted.
 */
package com.zenretec.ui.home.clean.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorvono.PreferenceStore;
import com.zenretec.R;

/** The clean tab's second top page, shown while its switch is on. */
public class TopOtherFragment extends Fragment {
    private static final String KEY_SHOW = "key_top_other_show";

    public static boolean shouldShow() {
        // Defaults to false, so the page stays hidden until the stored switch is turned on.
        return PreferenceStore.getBoolean(KEY_SHOW, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_other, container, false);
    }
}
