/*
 * Shows the junk size and an expandable list of junk groups, both handed in through setters before
 * the view is built. The adapter posts to a main-thread handler, and message 257 becomes
 * onSelectionChanged. That method forwards to the host activity when the host implements the
 * nested listener, and subclasses may override it.
 */
package com.zenretec.ui.dumpclean.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvono.FileSizeFormatter;
import com.lorvono.JunkCleanAdapter;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/** The scan's result: the junk size and the groups (JunkCleanAdapter); a change of selection is told to the host. */
public class ScanFinishFragment extends BaseFragment {
    /**
     * Starts empty, so a fragment shown before setJunkGroups lists nothing instead of failing.
     */
    private List<JunkGroup> junkGroups = new ArrayList<>();
    private long junkSize;

    /** The host hears each change of the selection. */
    public interface OnScanFinishFragmentInteractionListener {
        void onSelectionChanged();
    }

    public static ScanFinishFragment newInstance() {
        return new ScanFinishFragment();
    }

    public void setJunkGroups(List<JunkGroup> groups) {
        // Stored by reference; the adapter is later given this same list.
        junkGroups = groups;
    }

    /**
     * Read once when the view is built, so a later call does not change the size already shown.
     */
    public void setJunkSize(long size) {
        junkSize = size;
    }

    /** Tells the host of a change of the selection. */
    protected void onSelectionChanged() {
        // Also false when the fragment is detached, because getActivity is null then.
        if (getActivity() instanceof OnScanFinishFragmentInteractionListener) {
            ((OnScanFinishFragmentInteractionListener) getActivity()).onSelectionChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan_finish, container, false);
        ((TextView) root.findViewById(R.id.tv_junk_size)).setText(FileSizeFormatter.format(junkSize));
        Handler handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 257) {
                onSelectionChanged();
            }
            // Every message is consumed, so codes other than 257 are dropped.
            return true;
        });
        ExpandableListView list = root.findViewById(R.id.elv_junk);
        // The groups are read here, so both setters must run before the view is created.
        list.setAdapter(new JunkCleanAdapter(requireActivity(), junkGroups, handler));
        return root;
    }
}
