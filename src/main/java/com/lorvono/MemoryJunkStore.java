/*
 * Keeps three lists under the object's lock. pending holds entries added but not yet committed,
 * shown holds the entries that getGroup exposes, and ignored holds packages set aside by sortBy.
 * commit and finish move pending into shown, with finish also sorting largest first. resetSort
 * returns the set-aside packages to pending for the next commit.
 */
package com.lorvono;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JunkStore in memory. sortBy(ignore list) sets aside the packages that the list names (by path, or
 * by a folder they lie in) and orders the others largest first; resetSort() brings them back.
 */
public class MemoryJunkStore implements JunkStore {
    private final List<JunkChild> pending = new ArrayList<>();
    private final ArrayList<JunkChild> shown = new ArrayList<>();
    private final List<JunkChild> ignored = new ArrayList<>();
    /**
     * Reused: getGroup refills this same object on each call.
     */
    private final JunkGroup group = new JunkGroup();

    @Override
    public synchronized void add(JunkChild child) {
        pending.add(child);
    }

    @Override
    public synchronized void commit() {
        shown.addAll(pending);
        pending.clear();
    }

    @Override
    public void flushPending() {
        // Same as commit here.
        commit();
    }

    @Override
    public synchronized void finish() {
        commit();
        // Largest first: sizes 5, 20, 10 become 20, 10, 5.
        shown.sort((a, b) -> Long.compare(b.size, a.size));
    }

    @Override
    public synchronized JunkGroup getGroup() {
        group.setChildrenItems(shown);
        group.setSize(size());
        return group;
    }

    @Override
    public synchronized long getTotalSize() {
        // Counts both stages, while size() counts only the shown entries.
        return size() + sum(pending);
    }

    @Override
    public synchronized long size() {
        return sum(shown);
    }

    @Override
    public synchronized boolean isEmpty() {
        return shown.isEmpty();
    }

    @Override
    public synchronized void clear() {
        pending.clear();
        shown.clear();
        // All three lists are emptied, including the set-aside packages.
        ignored.clear();
    }

    public synchronized void resetSort() {
        // Set-aside packages come back as pending, so they show again only after the next commit
        // or finish.
        pending.addAll(ignored);
        ignored.clear();
    }

    public synchronized void sortBy(List<JunkItemInfo> ignoreList) {
        // Both stages are filtered, but only shown is re-sorted.
        setAside(pending, ignoreList);
        setAside(shown, ignoreList);
        shown.sort((a, b) -> Long.compare(b.size, a.size));
    }

    private void setAside(List<JunkChild> children, List<JunkItemInfo> ignoreList) {
        for (Iterator<JunkChild> it = children.iterator(); it.hasNext(); ) {
            JunkChild child = it.next();
            // Only package entries with apk data have a path; every other entry stays where it is.
            String path = child instanceof JunkChildApk && ((JunkChildApk) child).mApkData != null
                    ? ((JunkChildApk) child).mApkData.mApkPath : null;
            if (path != null && isIgnored(path, ignoreList)) {
                it.remove();
                ignored.add(child);
            }
        }
    }

    private static boolean isIgnored(String path, List<JunkItemInfo> ignoreList) {
        for (JunkItemInfo info : ignoreList) {
            if (info.subPaths != null) {
                for (String p : info.subPaths) {
                    // A path matches an entry equal to it or inside it: "/a/b" matches "/a/b" and
                    // "/a/b/x.apk" but not "/a/bc.apk". Entries whose subPaths is null are
                    // skipped.
                    if (path.equals(p) || path.startsWith(p + "/")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static long sum(List<JunkChild> children) {
        long total = 0;
        for (JunkChild child : children) {
            total += child.size;
        }
        return total;
    }
}
