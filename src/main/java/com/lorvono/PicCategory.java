/*
 * Built with no file count and with empty strings for the media item's extra fields; clearing it
 * also zeroes the picture count that the hub adds up.
 */
package com.lorvono;

/**
 * A category of the picture clean (screenshots, WeChat pictures, fuzzy or compressible pictures):
 * the pictures that a scan put in it, in groups, and how many they are.
 */
public class PicCategory extends JunkMediaItem {

    public int itemCount;

    public PicCategory(String name, long totalSize) {
        super(name, totalSize, 0, "", "");
    }

    @Override
    public void clearData() {
        super.clearData();
        itemCount = 0;
    }
}
