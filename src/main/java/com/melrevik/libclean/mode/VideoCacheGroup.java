/*
 * Plain record of one app's video cache paths found by a scan, their summed size, and flags for
 * whether the group is selected and expanded.
 */
package com.melrevik.libclean.mode;

import java.util.List;

/** The video cache folders of one app that VideoScan found. */
public class VideoCacheGroup {
    public String name;
    public String packageName;
    public int canPreview;
    public boolean isSelected;
    public boolean isExpanded;
    public long totalSize;
    public List<String> paths;
}
