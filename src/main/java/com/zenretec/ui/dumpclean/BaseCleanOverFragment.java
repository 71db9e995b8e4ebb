/*
 * Runs once the view exists. When the host implements UpdateTitleCallback, it calls updateTitle,
 * then updateTitleColor with main_blue resolved to an ARGB int, not a resource id. A host without
 * the interface is left untouched.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/** Base of the result pages: once shown it has the host's title say the feature's name on the result blue. */
public abstract class BaseCleanOverFragment extends BaseFragment {

    /** The host's title, as a result page sets it. */
    public interface UpdateTitleCallback {
        void updateTitle();

        void updateTitleColor(int color);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof UpdateTitleCallback) {
            ((UpdateTitleCallback) getActivity()).updateTitle();
            ((UpdateTitleCallback) getActivity()).updateTitleColor(requireContext().getColor(R.color.main_blue));
        }
    }
}
