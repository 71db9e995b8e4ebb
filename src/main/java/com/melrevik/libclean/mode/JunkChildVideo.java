/*
 * delete passes paths to FileDeleter.deleteAll and always returns true; unlike the other entries,
 * paths starts out null until it is assigned.
 */
package com.melrevik.libclean.mode;

import com.lorvono.FileDeleter;

import java.util.List;

/** The short-video cache of one app (from VideoScan's VideoCacheGroup). */
public class JunkChildVideo extends JunkChild {
    public String packageName;
    public String mIconUri;
    public List<String> paths;

    @Override
    public boolean delete() {
        FileDeleter.deleteAll(paths);
        return true;
    }
}
