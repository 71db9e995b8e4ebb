package com.lorvono;

import androidx.fragment.app.Fragment;

import com.zenretec.library.util.statistic.StatisticEvent;

import java.util.function.Supplier;

/** A home tab: its bottom-bar entry, the fragment it pages to and the statistics of its selection and tap. */
public class HomeTab extends BottomTab {
    private final Supplier<Fragment> fragment;

    public HomeTab(String key, String title, int icon, int position, Supplier<Fragment> fragment) {
        super(key, title, icon, position);
        this.fragment = fragment;
    }

    public Fragment createFragment() {
        return fragment.get();
    }

    public StatisticEvent getSelectEvent() {
        return new StatisticEvent.Builder().setActionId("show").setType("tab").setPageName("home").setPosition(getKey()).build();
    }

    public StatisticEvent getClickEvent() {
        return new StatisticEvent.Builder().setActionId("click").setType("tab").setPageName("home").setPosition(getKey()).build();
    }
}
