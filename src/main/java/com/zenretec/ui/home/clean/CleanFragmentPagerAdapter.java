/*
 * Supplies one or two pages to the clean tab's top pager. The flag decides the count, and
 * setOtherPageAdded triggers a refresh in which getItemPosition drops the second page once it is
 * removed and keeps every other page.
 */
package com.zenretec.ui.home.clean;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenretec.ui.home.clean.child.TopCleanFragment;
import com.zenretec.ui.home.clean.child.TopOtherFragment;

/** The clean tab's top pages: the junk header, and the other page once it is added. */
public class CleanFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private boolean otherPageAdded;

    public CleanFragmentPagerAdapter(FragmentManager fm) {
        // Only the shown page is resumed, so TopCleanFragment's onResume work runs only while it
        // is on screen.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public boolean isOtherPageAdded() {
        return otherPageAdded;
    }

    public void setOtherPageAdded(boolean added) {
        otherPageAdded = added;
        // The pager asks for the count and positions again only after this notify.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return otherPageAdded ? 2 : 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 is always the clean page. A new fragment is made only when the pager has none
        // saved for the position.
        return position == 0 ? new TopCleanFragment() : new TopOtherFragment();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // A TopOtherFragment is dropped once the flag is off; everything else keeps its place, so
        // the clean page is never rebuilt by this.
        return object instanceof TopOtherFragment && !otherPageAdded ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
