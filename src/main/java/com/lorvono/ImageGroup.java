package com.lorvono;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of pictures under a header. The compress list keys it by name (header, items); the
 * recovery list by id (headItem, children), newest first: the months of this year (1 to 12), then
 * the years before.
 */
public class ImageGroup implements Comparable<ImageGroup> {
    public String name;
    public GroupTitle header;
    public List<ImageItem> items;

    public int groupId;
    public GroupTitleItem headItem = new GroupTitleItem();
    public List<ImageItem> children = new ArrayList<>();

    public ImageGroup() {
    }

    public ImageGroup(String name, GroupTitle header, List<ImageItem> items) {
        this.name = name;
        this.header = header;
        this.items = items;
    }

    @Override
    public int compareTo(ImageGroup other) {
        boolean month = groupId <= 12;
        if (month != other.groupId <= 12) {
            return month ? -1 : 1;
        }
        return Integer.compare(other.groupId, groupId);
    }
}
