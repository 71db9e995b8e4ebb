/*
 * setItems builds one equal-width TextView per tab and routes taps to the listener with the tab's
 * key and position. Highlighting is separate and happens only through setSelectedItemView, by key
 * or by index. clickItem replays a tap, so it reaches the same listener.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvono.HomeTab;
import com.lorvono.TabContainer;
import com.zenretec.R;

/** The home screen's bottom bar: one entry per tab (tagged with its HomeTab), the selected one highlighted. */
public class HomeBottomView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(String key, View itemView, int position);
    }

    /**
     * With no listener set, taps do nothing.
     */
    private OnItemClickListener listener;

    public HomeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(TabContainer<HomeTab> items) {
        // Old entries are dropped, so calling this again replaces the bar rather than extending
        // it.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            HomeTab tab = items.getItem(i);
            TextView view = new TextView(getContext());
            view.setId(View.generateViewId());
            view.setTag(tab);
            view.setText(tab.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(0, tab.getIcon(), 0, 0);
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(tab.getKey(), v, position);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. four tabs get a quarter each.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemView(String key) {
        for (int i = 0; i < getChildCount(); i++) {
            // Reads the HomeTab tag that setItems put on every child; key must not be null. With
            // duplicate keys, the last match stays selected.
            if (key.equals(((HomeTab) getChildAt(i).getTag()).getKey())) {
                setSelectedItemView(i);
            }
        }
    }

    public void setSelectedItemView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            // Every child is reset, so at most one is highlighted and an out-of-range index clears
            // them all; e.g. with tabs home, tools, mine, index 1 turns tools main_blue and the
            // others color_666666.
            view.setSelected(i == index);
            view.setTextColor(getResources().getColor(i == index ? R.color.main_blue : R.color.color_666666, null));
        }
    }

    /** Taps the entry at this place, as the user would. */
    public void clickItem(int index) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).performClick();
        }
    }
}
