/*
 * Synchronized holder of the permission groups: put appends, reset clears, getGroups returns a
 * copy, and the result is valid once any group is stored.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/** The app-permission scan's groups, each with the apps it is granted to. */
public class AppPermissionScanResult implements IScanResult<PermissionGroup> {
    private final ArrayList<PermissionGroup> groups = new ArrayList<>();

    public synchronized ArrayList<PermissionGroup> getGroups() {
        return new ArrayList<>(groups);
    }

    @Override
    public synchronized void put(int taskType, List<PermissionGroup> data) {
        // Appends, so reset must come first for a fresh scan to replace the old groups; a null
        // list throws from addAll.
        groups.addAll(data);
    }

    @Override
    public synchronized void reset() {
        groups.clear();
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
    }

    @Override
    public synchronized boolean valid() {
        return !groups.isEmpty();
    }

    @Override
    public long getSize() {
        return 0;
    }
}
