package com.zenretec.ui.home.clean.child;

import androidx.fragment.app.Fragment;

/** The home page's clean header; cleanStarted is set once a junk clean has started. */
public class TopCleanFragment extends Fragment {
    public static boolean cleanStarted;
    /** Set once a clean has run, so that the header shows the storage anew. */
    public static boolean needRefresh;
}
