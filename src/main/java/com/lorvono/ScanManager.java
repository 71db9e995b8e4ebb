/*
 * Keeps three maps under the class lock: id to factory, id to the collector of its latest run, and
 * id to observers. startScan builds a new collector from the factory and stores it before
 * starting, so a second call returns early. The collector's onChange posts notifyObservers, which
 * copies the observer list and calls each observer on the main looper. The stored run stays until
 * clearCache removes it, which is how a finished result is kept.
 */
package com.lorvono;

import android.os.Handler;
import android.os.Looper;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Runs the app's scans by id in the background (1 WeChat, 2 QQ, 3 picture recovery, 4 junk, 5 picture clean, 6 deep
 * clean, 7 patch, 10 app permissions, 12 installed apps, 13 media, 14 root folders, 15 empty folders);
 * each scan registers the ScanCollector that makes it. A scan's result is kept once it has finished,
 * until clearCache; a stopped scan finishes with what it has found. Observers are told on the main thread.
 */
public final class ScanManager {
    /**
     * Factories, so each start builds a fresh collector with fresh state.
     */
    private static final Map<Integer, Supplier<ScanCollector<?>>> SCANS = new HashMap<>();
    private static final Map<Integer, ScanCollector<?>> RUNS = new HashMap<>();
    private static final Map<Integer, List<ScanTaskObserver>> OBSERVERS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        register(3, ImageBackScan::new);
        register(4, JunkScan::new);
        register(12, AppInfoScan::new);
        register(6, DeepScan::new);
        register(10, AppPermissionScan::new);
        register(14, RootDirScan::new);
        register(15, EmptyDirScan::new);
        register(7, PatchScan::new);
        register(1, () -> new TencentScan(TencentScan.WECHAT));
        register(2, () -> new TencentScan(TencentScan.QQ));
        register(PictureCleanManager.SCAN_ID, PictureScan::new);
    }

    private ScanManager() {
    }

    public static synchronized void register(int id, Supplier<ScanCollector<?>> scan) {
        SCANS.put(id, scan);
    }

    /** Starts the scan unless it is running or its finished result is kept. */
    public static void startScan(int id) {
        ScanCollector<?> run;
        synchronized (ScanManager.class) {
            // An unknown id is ignored rather than treated as an error.
            if (!SCANS.containsKey(id) || RUNS.containsKey(id)) {
                return;
            }
            // Stored while still holding the lock, so two racing calls cannot both start the id;
            // start itself runs outside the lock.
            run = SCANS.get(id).get();
            RUNS.put(id, run);
        }
        run.start(() -> notifyObservers(id));
        // Posted after start, so observers already see isScanning true.
        notifyObservers(id);
    }

    public static synchronized boolean isScanning(int id) {
        ScanCollector<?> run = RUNS.get(id);
        return run != null && !run.isFinished();
    }

    public static synchronized boolean isScanFinished(int id) {
        ScanCollector<?> run = RUNS.get(id);
        return run != null && run.isFinished();
    }

    /** The result of the running or finished scan, or null. */
    public static synchronized IScanResult getScanResult(int id) {
        ScanCollector<?> run = RUNS.get(id);
        return run == null ? null : run.getResult();
    }

    /** Stops the scan: the tasks left end without work, and it finishes with what it has found. */
    public static void stopScan(int id) {
        ScanCollector<?> run;
        synchronized (ScanManager.class) {
            run = RUNS.get(id);
        }
        // A finished run is left as it is, so stopping it sends no notice.
        if (run != null && !run.isFinished()) {
            run.stop();
            notifyObservers(id);
        }
    }

    /** Whether a result (running or finished) is kept for the scan. */
    public static synchronized boolean hasCache(int id) {
        return RUNS.containsKey(id);
    }

    /** Drops the kept result (stopping the scan if it runs), so that the next start scans anew. */
    public static void clearCache(int id) {
        ScanCollector<?> run;
        synchronized (ScanManager.class) {
            // Removed before stopping, so a startScan right after can begin a new run while the
            // old one winds down; the old run's onChange still notifies this id's observers.
            run = RUNS.remove(id);
        }
        if (run != null) {
            run.stop();
            notifyObservers(id);
        }
    }

    public static synchronized void registerObserver(int id, ScanTaskObserver observer) {
        List<ScanTaskObserver> list = OBSERVERS.get(id);
        if (list == null) {
            list = new ArrayList<>();
            OBSERVERS.put(id, list);
        }
        // Registering twice keeps one entry, so one change calls an observer once.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public static synchronized void unregisterObserver(int id, ScanTaskObserver observer) {
        List<ScanTaskObserver> list = OBSERVERS.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    private static void notifyObservers(int id) {
        MAIN.post(() -> {
            List<ScanTaskObserver> list;
            synchronized (ScanManager.class) {
                // Copied under the lock, so an observer may unregister in its callback without
                // disturbing the loop.
                list = OBSERVERS.containsKey(id) ? new ArrayList<>(OBSERVERS.get(id)) : new ArrayList<>();
            }
            for (ScanTaskObserver observer : list) {
                observer.onScanTaskStatusChange();
            }
        });
    }
}
