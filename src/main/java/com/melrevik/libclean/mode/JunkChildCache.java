/*
 * Holds one app's entries in childCacheOfChild, a new list for each instance; it does not override
 * delete.
 */
package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/** The caches of one installed app; its sub-entries (JunkChildCacheOfChild) are its folders. */
public class JunkChildCache extends JunkChild {
    public String packageName;
    public String tip;
    public boolean isExpanded;
    public List<JunkChild> childCacheOfChild = new ArrayList<>();
}
