/*
 * Keeps one executor for the whole process, created when the companion object first loads. Tasks
 * submitted to it run one at a time, in the order they were submitted.
 */
package com.lorvono

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Where asynchronous image compressions run: one background thread by default. */
class Schedulers {
    companion object {
        private val DEFAULT: Executor = Executors.newSingleThreadExecutor()

        fun getDefault(): Executor = DEFAULT
    }
}
