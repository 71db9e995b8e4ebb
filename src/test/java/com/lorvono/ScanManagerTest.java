/*
 * Registers a small collector under id 98 and drives it through ScanManager: two type-1 steps, the
 * first held on a latch, then a type-2 step queued only when type 1 is done. The static latch and
 * counters are shared with the steps, which ScanManager creates and runs off the test thread. The
 * test checks the running state, step and type order, observer calls, the kept result on a second
 * start, and clearing.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrevik.libclean.core.base.ScanTaskObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** ScanManager running a registered scan: its states, observers, kept result and stop. */
@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    /**
     * Counted down once and never reset, so only the first hold in a JVM run ever waits.
     */
    static final CountDownLatch release = new CountDownLatch(1);
    static final AtomicInteger ran = new AtomicInteger();
    static final List<Integer> typesDone = new ArrayList<>();

    /** Two tasks of type 1 (the first holds until released), then one of type 2 queued when type 1 is done. */
    static class Held extends ScanCollector<JunkScanResult> {
        final JunkScanResult result = new JunkScanResult(new ApkScanResult());

        @Override
        protected void onStart() {
            addTask(new Step(this, 1, true));
            addTask(new Step(this, 1, false));
        }

        @Override
        protected void onTypeDone(int type) {
            typesDone.add(type);
            // Queuing from onTypeDone is what orders type 2 after both type-1 steps.
            if (type == 1) addTask(new Step(this, 2, false));
        }

        @Override
        public JunkScanResult getResult() {
            return result;
        }
    }

    static class Step extends BaseScanTask {
        final boolean hold;

        Step(ScanCollector<?> collector, int type, boolean hold) {
            super(collector, type);
            this.hold = hold;
        }

        @Override
        public void execute() {
            try {
                // An interrupt while held becomes a RuntimeException, since execute declares no
                // checked exception.
                if (hold) release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ran.incrementAndGet();
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 500 times 10 ms, about 5 s. It does not fail by itself; the caller's assertions
        // do.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
    }

    @Test
    public void runsTypesInTurnAndKeepsTheResultUntilCleared() throws Exception {
        ScanManager.register(98, () -> new Held());
        AtomicInteger told = new AtomicInteger();
        ScanTaskObserver observer = told::incrementAndGet;
        ScanManager.registerObserver(98, observer);
        ScanManager.startScan(98);
        // The scan is surely still running here, because the first step waits on the latch.
        assertTrue(ScanManager.isScanning(98));
        Object result = ScanManager.getScanResult(98);
        release.countDown();
        waitUntil(() -> ScanManager.isScanFinished(98));
        assertFalse(ScanManager.isScanning(98));
        assertEquals(3, ran.get());
        assertEquals(List.of(1, 2), typesDone);
        // Runs the main looper's queued tasks before counting, so observer calls posted there are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(told.get() >= 3);

        ScanManager.startScan(98);
        // A second start with a kept result gives back the same object instead of scanning again.
        assertSame(result, ScanManager.getScanResult(98));
        ScanManager.clearCache(98);
        assertFalse(ScanManager.hasCache(98));
        assertNull(ScanManager.getScanResult(98));
        ScanManager.unregisterObserver(98, observer);
    }
}
