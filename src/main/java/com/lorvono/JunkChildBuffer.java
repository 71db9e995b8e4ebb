/*
 * Collects JunkChild scan items and moves them into its ApkScanResult in batches, and forwards the
 * SORT_KEY operation to that result as a sort with an ignore list.
 */
package com.lorvono;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途：扫描结果
 **/

public class JunkChildBuffer extends ScanDataFactory<JunkChild, ApkScanResult> {


    private ArrayList<JunkChild> source = new ArrayList<>();
    private long lastSyncTime = 0;

    public static final String SORT_KEY = "apkSort";

    private static final long FLUSH_INTERVAL_MS = 20;

    @Override
    protected ApkScanResult createScanResult() {
        return new ApkScanResult();
    }
    public void sortApks(List<JunkItemInfo> ignore) {
        if(mScanResult != null){
            mScanResult.applySortOrder(ignore);
        }
    }

    @Override
    public Object operationMethod(String methodName, Object... args) {
        // Any other name, a missing argument, or a failure in the cast or the sort is ignored; the
        // method always returns null.
        if(SORT_KEY.equals(methodName) && args != null && args.length > 0) {
            try{
                sortApks((List<JunkItemInfo>) args[0]);
            } catch (Throwable e){

            }
        }
        return null;
    }

    @Override
    public void put(IScanData data, int taskType) {
        if (data instanceof JunkChild) {
            synchronized (this) {
                source.add((JunkChild) data);
                // Flushes at most once every 20 ms: with the last flush at 1000, a put at 1010
                // only buffers and a put at 1021 flushes both items. Items added after the last
                // flush wait for the next flushing put or a sync call.
                if (lastSyncTime + FLUSH_INTERVAL_MS < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(taskType);
                }
            }
        }
    }

    @Override
    public void reset() {
        source.clear();
        lastSyncTime = 0;
        if (mScanResult != null) {
            mScanResult.reset();
        }
    }

    @Override
    public void sync(int type) {
        if (source.size() > 0) {
            if (mScanResult != null) {
                mScanResult.put(type, source);
            }
            source.clear();
        }
    }
}
