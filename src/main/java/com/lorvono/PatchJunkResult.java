/*
 * Collects every leftover that the patch scan's walkers put, in the order they arrive. From that
 * one list it serves the sizes, the single display group, the statistic text and deletion. A child
 * counts as selected when its select flag is 1, and selection is read fresh on each call, so
 * toggling a child changes both the selected size and what deleteSelected removes.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The patch scan's result (ScanManager id 7): the patch and update leftovers found, one group, all selected. */
public class PatchJunkResult implements IScanResult<JunkChild> {
    private final List<JunkChild> items = new ArrayList<>();
    private List<JunkGroup> groups;

    @Override
    public synchronized void put(int taskType, List<JunkChild> data) {
        // The task type is ignored; every batch is appended to the one list.
        items.addAll(data);
    }

    @Override
    public synchronized void reset() {
        items.clear();
        // Dropping the cached group lets the next getJunkGroups build it from the new items.
        groups = null;
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
    }

    @Override
    public synchronized boolean valid() {
        return !items.isEmpty();
    }

    @Override
    public synchronized long getSize() {
        long size = 0;
        for (JunkChild item : items) {
            size += item.size;
        }
        return size;
    }

    public synchronized long getSelectedSize() {
        long size = 0;
        // For example, a 3 MB selected leftover and a 1 MB unselected one give 3 MB here and 4 MB
        // from getSize.
        for (JunkChild item : getSelected()) {
            size += item.size;
        }
        return size;
    }

    /** The list's one group, made once from what was found, largest first. */
    public synchronized List<JunkGroup> getJunkGroups() {
        if (groups == null) {
            JunkGroup group = new JunkGroup();
            group.setName(AppContext.getContext().getString(R.string.patch_clean));
            // The group holds a new list but the same child objects, so selecting in the group
            // changes what getSelected sees. Items put after the first call stay out of the group
            // until reset.
            group.setChildrenItems(new ArrayList<>(items));
            group.getChildrenItems().sort((a, b) -> Long.compare(b.size, a.size));
            group.setSize(getSize());
            group.setSelect(1);
            groups = Collections.singletonList(group);
        }
        return groups;
    }

    /** The names of the selected leftovers, for the clean's statistic. */
    public synchronized String getJunkInfo() {
        StringBuilder info = new StringBuilder();
        for (JunkChild item : getSelected()) {
            info.append(info.length() == 0 ? "" : ",").append(item.name);
        }
        return info.toString();
    }

    /** Deletes the selected leftovers' files. */
    public synchronized void deleteSelected() {
        for (JunkChild item : getSelected()) {
            item.delete();
        }
    }

    private List<JunkChild> getSelected() {
        List<JunkChild> selected = new ArrayList<>();
        for (JunkChild item : items) {
            if (item.getSelect() == 1) {
                selected.add(item);
            }
        }
        return selected;
    }
}
