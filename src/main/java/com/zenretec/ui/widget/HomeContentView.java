/*
 * Returning false from both touch hooks means the pager never intercepts or handles a drag, so
 * touches go to the page's children and pages change only when code sets the current item.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The home screen's tab pages; only the bottom bar switches them, swipes stay with the pages' own content. */
public class HomeContentView extends ViewPager {
    public HomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
