package com.melrevik.libclean.mode;

import com.lorvono.ScanItem2;

import java.util.List;

/**
 * Cache entry that also carries its file list and app name.
 */
public class JunkChildTencent extends JunkChildCacheOfChild {

    public List<ScanItem2> filePaths;
    public String appName;

}
