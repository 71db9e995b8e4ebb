package com.lorvono;

/** A group header of the recovery list: a month or a year, its count and its "all checked" state. */
public class GroupTitleItem {
    public int groupId;
    public String title;
    public int count;
    public boolean checked;
}
