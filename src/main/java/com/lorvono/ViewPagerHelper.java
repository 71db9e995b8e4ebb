/*
 * Replaces the pager's private mScroller field, by reflection, with a decelerating Scroller. Its
 * startScroll drops the duration it is given and uses the one passed to setScrollDuration instead.
 * Only the given pager changes, and each later call swaps in a new Scroller.
 */
package com.lorvono;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** Sets how long a pager's page switch takes. */
public class ViewPagerHelper {
    public static void setScrollDuration(Context context, ViewPager pager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // ViewPager passes its own computed duration here; the override drops it, so
                    // every smooth page switch takes the set duration.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the error is logged and the pager keeps its own
            // scroller.
            Logger.error("pager duration", e);
        }
    }
}
