/*
 * The base for the home tabs. It picks up the host activity as ScrollTabHolder on attach and calls
 * the onFragmentViewCreated hook whenever the tab becomes current with a resumed view, either on
 * resume while current or on becoming current while already resumed. Subclasses override the hook
 * rather than onResume to set up the title bar.
 */
package com.zenretec.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A home tab's fragment. The tab pager marks the shown tab (setUserVisibleHint); each time it shows with its view
 * built and resumed, onFragmentViewCreated runs, so the tab sets up the shared title bar and its own state.
 */
public abstract class HomeBaseFragment extends Fragment {
    /**
     * Set only when the host activity implements ScrollTabHolder; otherwise it stays null, so
     * subclasses must check it.
     */
    protected ScrollTabHolder mScrollTabHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollTabHolder) {
            mScrollTabHolder = (ScrollTabHolder) context;
        }
    }

    public boolean isCurrentTab() {
        return getUserVisibleHint();
    }

    public boolean isViewDestroyed() {
        // True before onCreateView and after the view is destroyed.
        return getView() == null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentTab()) {
            // The hook always receives a null saved state and true, whatever Bundle the fragment
            // was created with.
            onFragmentViewCreated(getLayoutInflater(), getView(), null, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before resume is ignored here; onResume then calls the hook instead.
        if (isVisibleToUser && isResumed() && getView() != null) {
            onFragmentViewCreated(getLayoutInflater(), getView(), null, true);
        }
    }

    /** The tab shows with its view built. */
    protected void onFragmentViewCreated(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isVisibleToUser) {
    }
}
