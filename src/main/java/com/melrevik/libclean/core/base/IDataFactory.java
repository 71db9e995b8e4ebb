/*
 * Tasks call put with their task type, and sync and syncDataWhenTaskCompleted pass on a type's
 * progress. getScanResult gives the W that collects the data, and operationMethod calls a named
 * operation with loose arguments.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

/** The sink that a scan's tasks put their entries into; it hands them on to its result. */
public interface IDataFactory<T extends IScanData, W extends IScanResult<T>> {
    void put(IScanData data, int taskType);

    void reset();

    void sync(int taskType);

    Object operationMethod(String methodName, Object... args);

    void syncDataWhenTaskCompleted(int taskId);

    W getScanResult();
}
