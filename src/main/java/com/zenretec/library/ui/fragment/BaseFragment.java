/*
 * Gives subclasses one hook after the view exists. onViewCreated forwards to onViewInflated along
 * with the fragment's layout inflater, and the default hook does nothing.
 */
package com.zenretec.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInflated(getLayoutInflater(), view, savedInstanceState);
    }

    /** Called once the fragment's view is made. */
    protected void onViewInflated(LayoutInflater inflater, View view, Bundle savedInstanceState) {
    }
}
