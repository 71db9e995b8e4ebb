/*
 * Overrides one nested-scroll hook to decide who moves first when an inner list scrolls.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/** A scroll view that, once told it need not scroll, leaves nested scrolling to its inner list. */
public class JudgeNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // While allowed, scrolling toward the bottom moves this view first and reports what it
        // used; e.g. dy 30 with 10 px left scrolls 10, sets consumed[1] to 10 and leaves 20 for
        // the inner list. All other cases get the default handling.
        if (needScroll && dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
