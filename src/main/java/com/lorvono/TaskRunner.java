/*
 * Each execute posts the task through ThreadUtils.runOnMain, so it waits in the main thread's
 * queue even when called from that thread.
 */
package com.lorvono;

import java.util.concurrent.Executor;

/** Runs the clean pages' view updates on the main thread. */
public class TaskRunner {
    public static final Executor executor = ThreadUtils::runOnMain;
}
