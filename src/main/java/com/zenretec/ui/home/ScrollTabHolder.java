/*
 * Implemented by the host activity and picked up by HomeBaseFragment on attach. Tabs call it to
 * set the shared bar's background, icons, title and visibility, and to pass on their scrolling.
 */
package com.zenretec.ui.home;

import androidx.core.widget.NestedScrollView;

/** The home screen's shared title bar, as the tab fragments drive it. */
public interface ScrollTabHolder {
    void onScrollViewScroll(NestedScrollView scrollView);

    void onTopBgUpdate(int defBgColor, int threshold);

    void onTopRightIconUpdate(boolean isVisible);

    void onTopVisibility(boolean visible);

    void onTopTitleUpdate(boolean isHotBoot, boolean isColdBoot, String title, int color);

    void onTopIconUpdate(int iconRes, boolean isVisible);
}
