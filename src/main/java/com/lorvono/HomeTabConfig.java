package com.lorvono;

import com.zenretec.R;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragmentNewLayer;

import java.util.Arrays;
import java.util.List;

/** The home screen's tabs: "clean" (the default) and "space". */
public class HomeTabConfig {
    private static final HomeTabConfig INSTANCE = new HomeTabConfig();

    public static HomeTabConfig getInstance() {
        return INSTANCE;
    }

    public List<HomeTab> getTabs() {
        return Arrays.asList(
                new HomeTab("clean", AppContext.getContext().getString(R.string.home_tab_clean), R.drawable.home_tab_clean, 0, CleanFragment::new),
                new HomeTab("space", AppContext.getContext().getString(R.string.home_tab_space), R.drawable.home_tab_space, 1, PhoneSpaceFragmentNewLayer::new));
    }
}
