/*
 * A plain holder filled by ApkScan: mApkPath is the file that JunkChildApk deletes, and mAppBytes
 * is what ApkGroupItem adds to its totals.
 */
package com.melrevik.libclean.mode;

/**
 * What ApkScan reads from one package file. mType: 1 older than the installed version, 2 the installed
 * version, 3 broken, 4 a duplicate, 5 not installed and old, 6 not installed and recent, 7 newer than
 * the installed version, 8 unreadable.
 */
public class ApkData {
    public String mPackageName;
    public String mAppName;
    public String mAppVersion;
    public int mVersionCode;
    public String mApkPath;
    public long mAppBytes;
    public long mLastModified;
    public int mType;
    public String mTips;
    public String mIconUri;
}
