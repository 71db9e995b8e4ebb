/*
 * A plain mutable holder with public fields and no logic; mApkData stays null until it is set.
 */
package com.melrevik.libclean.mode;

/** One package file in ApkModelImpl: its data, its group type and whether it is checked. */
public class ApkSubItem {
    public ApkData mApkData;
    public int mGroupType;
    public int mItemType;
    public boolean isChecked;
}
