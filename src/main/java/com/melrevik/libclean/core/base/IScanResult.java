/*
 * put takes one whole list for one task type at a time; getSize sums the collected data as a long.
 */
package com.melrevik.libclean.core.base;

import java.util.List;

/** The result of one scan: takes its data by task type and is told when a task type has ended. */
public interface IScanResult<T> {
    void put(int taskType, List<T> data);

    void reset();

    void syncDataWhenTaskCompleted(int taskType);

    boolean valid();

    long getSize();
}
