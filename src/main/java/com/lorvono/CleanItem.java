/*
 * A scan result that adds a severity level, a type, a path and a selection flag to ScanItem. The
 * level is fixed at construction and the other fields are set afterwards.
 */
package com.lorvono;

public class CleanItem extends ScanItem {
    /**
     * Levels are multiples of 100, from 100 for LEVEL_1 up to 500 for LEVEL_5.
     */
    public static final int LEVEL_1 = 1 * 100;
    public static final int LEVEL_2 = 2 * 100;
    public static final int LEVEL_3 = 3 * 100;
    public static final int LEVEL_4 = 4 * 100;
    public static final int LEVEL_5 = 5 * 100;

    private int level;
    private int type;
    private String path;
    /**
     * Starts false; clearSelected has the same effect as setSelected(false).
     */
    private boolean selected;

    public CleanItem(int level) {
        this.level = level;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getLevel() {
        return level;
    }

    public void clearSelected() {
        this.selected = false;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
