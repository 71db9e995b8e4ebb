/*
 * Holds pictures in named groups: the group names, the name-to-list map, and the removal of a
 * single picture.
 */
package com.lorvono;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The media scan's (13) pictures by group name. */
public interface ImageResultStore {
    List<String> getGroupNames();

    Map<String, ArrayList<MediaItem>> getGroupMap();

    void removeItem(MediaItem item);
}
