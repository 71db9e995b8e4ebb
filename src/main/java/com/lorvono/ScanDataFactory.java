/*
 * Base factory that builds its scan result once through createScanResult and forwards task
 * completion to it when it is not null.
 */
package com.lorvono;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.core.base.IScanResult;

public abstract class ScanDataFactory<T extends IScanData, W extends IScanResult<T>>
        implements IDataFactory<T, W> {

    protected W mScanResult;

    public ScanDataFactory() {
        // The abstract call runs before subclass field initializers, so overrides must not depend
        // on subclass fields.
        mScanResult = createScanResult();
    }

    protected abstract W createScanResult();

    public void syncDataWhenTaskCompleted(final int taskId) {
        if (mScanResult != null) {
            mScanResult.syncDataWhenTaskCompleted(taskId);
        }
    }

    @Override
    public W getScanResult() {
        return mScanResult;
    }

}
