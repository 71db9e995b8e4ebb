package com.melrevik.libclean.mode;

/** A package file in the junk list. */
public class JunkChildApk extends JunkChild {
    public ApkData mApkData;
}
