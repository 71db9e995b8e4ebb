/*
 * Cache child entry that adds an app name and its scanned files.
 */
package com.melrevik.libclean.mode;

import com.lorvono.ScanItem;

import java.util.List;

public class JunkChildTencent extends JunkChildCacheOfChild {

    public List<ScanItem> filePaths;
    public String appName;

}
