package com.lorvono;

/**
 * A group header of the compress list: its name (the group's key), the title shown, whether every
 * picture is selected and their size; the compressed group's header shows its count instead.
 */
public class GroupTitle {
    public String name;
    public String title;
    public boolean compressed;
    public int count;
    public long size;
    public boolean selected;

    public GroupTitle(String name, String title) {
        this(name, false, title);
    }

    public GroupTitle(String name, boolean compressed, String title) {
        this.name = name;
        this.compressed = compressed;
        this.title = title;
    }
}
