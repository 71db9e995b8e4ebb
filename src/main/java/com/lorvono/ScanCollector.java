/*
 * Counts every queued piece of work, so it can tell when a type, and then the whole scan, has
 * ended. open counts the start step plus every task, and openByType counts the tasks per type;
 * both change only under the object's lock. run() executes a task, settles its walk root, lowers
 * the counts, then calls typeDone and end(). start() sets onChange, which typeDone and end() both
 * use.
 */
package com.lorvono;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task queue of one scan, as ScanManager runs it: onStart() queues the first tasks, tasks may queue
 * more, and they all run on a few background threads. When the last task of a type has ended
 * onTypeDone(type) is called (it may queue more; a type ended while onStart() runs is told after it), and when none is left onFinish(). Once stopped,
 * the tasks left end without work and onFinish() gathers what was found.
 */
public abstract class ScanCollector<R extends IScanResult<?>> {
    public volatile boolean stopped;
    private volatile boolean finished;
    /**
     * Three worker threads run onStart and every task; end() shuts them down.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Map<Integer, Integer> openByType = new HashMap<>();
    private int open;
    private boolean starting;
    private final Set<Integer> doneWhileStarting = new HashSet<>();
    private Runnable onChange;

    protected abstract void onStart();

    public abstract R getResult();

    protected void onTypeDone(int type) {
    }

    protected void onFinish() {
    }

    protected void onStop() {
    }

    public boolean isFinished() {
        return finished;
    }

    /** Tells the scan's observers of what a running part has found so far. */
    protected void progress() {
        if (!stopped && !finished) {
            onChange.run();
        }
    }

    /** The tasks of this type not yet ended. */
    protected synchronized int openTasks(int type) {
        Integer n = openByType.get(type);
        return n == null ? 0 : n;
    }

    /** Starts the scan; onChange is run after each part of it and at its end. */
    void start(Runnable onChange) {
        this.onChange = onChange;
        synchronized (this) {
            // The start step counts as open work, so end() cannot reach zero while onStart is
            // still queuing tasks.
            open++;
            starting = true;
        }
        pool.execute(() -> {
            try {
                onStart();
            } catch (RuntimeException e) {
                Logger.error("scan start", e);
            }
            List<Integer> done = new ArrayList<>();
            synchronized (this) {
                starting = false;
                for (int type : doneWhileStarting) {
                    // Checked again because onStart may have queued more tasks of that type after
                    // the type first reached zero.
                    if (openTasks(type) == 0) {
                        done.add(type);
                    }
                }
            }
            for (int type : done) {
                typeDone(type);
            }
            end();
        });
    }

    void stop() {
        stopped = true;
        onStop();
    }

    public void addTask(BaseScanTask task) {
        synchronized (this) {
            open++;
            openByType.put(task.type, openTasks(task.type) + 1);
        }
        pool.execute(() -> run(task));
    }

    private void run(BaseScanTask task) {
        try {
            if (!stopped) {
                task.execute();
            }
            RootTask root = task instanceof RootTask ? (RootTask) task : task.rootTask;
            // A stopped scan skips onWalkDone, so a walk cut short adds nothing.
            if (root != null && root.open.decrementAndGet() == 0 && !stopped) {
                root.onWalkDone();
            }
        } catch (RuntimeException e) {
            Logger.error("scan task", e);
        }
        boolean typeDone;
        synchronized (this) {
            // put returns the count before the decrement, so 1 means this was the type's last open
            // task, going from 1 to 0.
            typeDone = openByType.put(task.type, openTasks(task.type) - 1) == 1;
            // While onStart runs the type may still get tasks, so its end is deferred to the start
            // step.
            if (typeDone && starting) {
                doneWhileStarting.add(task.type);
                typeDone = false;
            }
        }
        if (typeDone) {
            typeDone(task.type);
        }
        end();
    }

    private void typeDone(int type) {
        if (stopped) {
            return;
        }
        try {
            onTypeDone(type);
        } catch (RuntimeException e) {
            Logger.error("scan step", e);
        }
        onChange.run();
    }

    private void end() {
        synchronized (this) {
            if (--open > 0) {
                return;
            }
        }
        // onFinish runs before finished is set, so an observer never sees isFinished true before
        // the result is gathered.
        onFinish();
        finished = true;
        // No task is open, so the threads can stop; the pool rejects any task queued after this.
        pool.shutdown();
        onChange.run();
    }
}
