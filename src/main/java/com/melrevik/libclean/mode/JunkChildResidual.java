/*
 * delete passes every path left behind to FileDeleter.deleteAll and always returns true; paths
 * starts as an empty list.
 */
package com.melrevik.libclean.mode;

import com.lorvono.FileDeleter;

import java.util.ArrayList;
import java.util.List;

/** The folders an uninstalled app left behind. */
public class JunkChildResidual extends JunkChild {
    public String packageName;
    public List<String> paths = new ArrayList<>();

    @Override
    public boolean delete() {
        FileDeleter.deleteAll(paths);
        return true;
    }
}
