/*
 * Collects the installed apps that scan tasks hand in. The list is guarded by the object's lock,
 * so tasks on several threads can add apps while a screen reads a copy, sums the sizes or removes
 * an app.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

/** The installed apps that scan 12 found, with their sizes. */
public class AppScanResult implements IScanResult<InstalledApp> {
    private final List<InstalledApp> apps = new ArrayList<>();

    @Override
    public synchronized void put(int taskType, List<InstalledApp> data) {
        // taskType is ignored, so every task's apps go into the same list. An app put twice is
        // kept twice and counted twice in getSize.
        apps.addAll(data);
    }

    @Override
    public synchronized void reset() {
        apps.clear();
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskType) {
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public synchronized long getSize() {
        long size = 0;
        for (InstalledApp app : apps) {
            size += app.size;
        }
        return size;
    }

    public synchronized List<InstalledApp> getAppInfos() {
        return new ArrayList<>(apps);
    }

    public synchronized void removeApp(String packageName) {
        apps.removeIf(app -> app.packageName.equals(packageName));
    }
}
