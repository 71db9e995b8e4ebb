/*
 * A typed list of home tabs in which the position is the insertion order. The lookups throw
 * IndexOutOfBoundsException for positions out of range, as the list does.
 */
package com.lorvono;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The home tabs in their order. */
public class TabContainer<T extends HomeTab> {
    private final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    /** A new fragment for the tab at this place. */
    public Fragment getFragment(int position) {
        // Each call asks the tab for a new fragment. Nothing is cached here.
        return items.get(position).createFragment();
    }
}
