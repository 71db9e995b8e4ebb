/*
 * Builds the result view from the two values that VirusCleanFragment.scan stored: the safe text
 * when no names were stored, the found text otherwise. The rest of the page is
 * DefaultCleanOverFragment's, reached through the overrides for the view, page type, title,
 * recommendations and header.
 */
package com.zenretec.ui.virusclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvono.RecommendItem;
import com.lorvono.PreferenceStore;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.List;

/** The virus scan's result: how many apps were checked and the ones flagged, from the last scan. */
public class VirusCleanOverFragment extends DefaultCleanOverFragment {
    /**
     * Set only in inflateCleanOverView; the null checks cover calls that come before it.
     */
    private View headRoot;

    public static VirusCleanOverFragment newInstance() {
        VirusCleanOverFragment fragment = new VirusCleanOverFragment();
        // Carries an empty argument bundle; the result is read from preferences, not from
        // arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected View inflateCleanOverView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, container, false);
        headRoot = view.findViewById(R.id.head_root_view);
        // The defaults are 0 and the empty string when no scan has stored anything, which gives
        // the safe text with 0 apps.
        int checked = PreferenceStore.getInt(VirusCleanFragment.KEY_CHECKED, 0);
        String found = PreferenceStore.getString(VirusCleanFragment.KEY_FOUND, "");
        ((TextView) view.findViewById(R.id.tv_clean_desc)).setText(found.isEmpty()
                ? getString(R.string.virus_scan_safe, checked)
                : getString(R.string.virus_scan_found, checked, found));
        return view;
    }

    @Override
    protected String getPageType() {
        return "virus";
    }

    @Override
    protected String getTitle() {
        return getString(R.string.virus_clean);
    }

    /** The "virus scan" recommendation (type 4) is this page's own. */
    @Override
    protected void removeHiddenItems(List<RecommendItem> items) {
        // removeIf changes the caller's list in place.
        items.removeIf(item -> item.type == 4);
    }

    @Override
    public void hideHeadRoot() {
        if (headRoot != null) {
            // INVISIBLE keeps the header's space in the layout.
            headRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showHeadRoot() {
        if (headRoot != null) {
            headRoot.setVisibility(View.VISIBLE);
        }
    }
}
