/*
 * Holds a media category's files as ListDataMode groups, which are added one at a time, looked up
 * by name and emptied by clearData. getModes gives pages a snapshot of the groups, while getGroups
 * hands out the list itself.
 */
package com.lorvono;

import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of media files (chat pictures, videos, voice, received files) that opens a detail
 * list; its files are kept in named groups.
 */
public class JunkMediaItem extends JunkCategoryItem {

    private final List<ListDataMode> groups = new ArrayList<>();

    public JunkMediaItem(String name, long totalSize, int icon, String info, String detail) {
        super(name, totalSize, icon, info, detail);
    }

    @Override
    public int getKind() {
        return 2;
    }

    /** The live groups: removing from this list removes the group. */
    public List<ListDataMode> getGroups() {
        return groups;
    }

    /** A copy of the group list, for a page to show. */
    public List<ListDataMode> getModes() {
        return new ArrayList<>(groups);
    }

    /** The group with this name, or null. */
    public ListDataMode getGroup(String name) {
        // Null groups are skipped, and the first match wins when names repeat. name must not be
        // null, since equals is called on it.
        for (ListDataMode group : groups) {
            if (group != null && name.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    public void addGroup(ListDataMode group) {
        groups.add(group);
    }

    /** The line above the detail list. */
    public String getHeader() {
        // Returns the inherited info field.
        return info;
    }

    /** Pictures (type 2) may be moved to the recycle bin on the detail page. */
    public boolean isEditable() {
        return getType() == 2;
    }

    public void setMediaScanFinished(boolean finished) {
        setFinished(finished);
    }

    @Override
    public void clearData() {
        // Parent state is cleared before the groups.
        super.clearData();
        groups.clear();
    }
}
