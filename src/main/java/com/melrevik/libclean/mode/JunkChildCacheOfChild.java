/*
 * delete hands every path to FileDeleter.deleteAll and always returns true. type starts at 1, so a
 * new entry can be selected unless type is set to 0.
 */
package com.melrevik.libclean.mode;

import com.lorvono.FileDeleter;

import java.util.ArrayList;

/** One cache folder of an app. type 0 is shown only; other types can be selected and cleaned. */
public class JunkChildCacheOfChild extends JunkChild {
    public int type = 1;
    public String packageName;
    public String appName;
    public String fileTip;
    public ArrayList<String> paths = new ArrayList<>();

    @Override
    public boolean delete() {
        FileDeleter.deleteAll(paths);
        return true;
    }
}
