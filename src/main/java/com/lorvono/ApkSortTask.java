/*
 * Sort step of the APK scan: when run it loads the ignore list from IgnoreStore and sends it to
 * the sink under SORT_KEY, which JunkChildBuffer turns into a sort of its result.
 */
package com.lorvono;

import androidx.annotation.NonNull;

/**
 * 类的用途：安装包排序任务
 **/
public class ApkSortTask extends BaseScanTask {

    private final ScanDataFactory<?, ?> sortTarget;

    public ApkSortTask(@NonNull ScanCollector<?> collector, int taskType, ScanDataFactory<?, ?> sink) {
        super(collector, taskType);
        sortTarget = sink;
    }

    @Override
    public void executeSort() {
        if (sortTarget != null) {
            IgnoreStore ignoreStore = new IgnoreStore(AppContext.getContext());
            sortTarget.operationMethod(JunkChildBuffer.SORT_KEY, ignoreStore.loadIgnoreList());
        }
    }
}
