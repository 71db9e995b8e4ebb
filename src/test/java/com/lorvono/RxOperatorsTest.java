/*
 * Drives two custom RxJava operators by hand and checks what reaches a TestSubscriber and when:
 * OperatorFlatMapOnce with subjects as selectors, and OperatorTimedBuffer on a TestScheduler.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.schedulers.TestScheduler;
import rx.subjects.PublishSubject;

/** Under Robolectric: RxJava reads android.os.Build once it sees it on the class path. */
@RunWith(RobolectricTestRunner.class)
public class RxOperatorsTest {

    @Test
    public void eachValueWaitsForItsSelectorWhichMayEndEmpty() {
        PublishSubject<String> a = PublishSubject.create();
        PublishSubject<String> b = PublishSubject.create();
        PublishSubject<String> c = PublishSubject.create();
        PublishSubject<String>[] selectors = new PublishSubject[]{a, b, c};
        TestSubscriber<Integer> out = new TestSubscriber<>();
        Observable.just(0, 1, 2).lift(new OperatorFlatMapOnce<Integer, String>(null, i -> selectors[i])).subscribe(out);
        // Selector c fires first, so 2 comes out first. b completing without a value still lets 1
        // out.
        c.onNext("go");
        b.onCompleted();
        // a has not fired yet, so value 0 is still pending and the stream cannot end.
        out.assertNotCompleted();
        a.onNext("go");
        // Only the first signal of a counts, so again adds nothing.
        a.onNext("again");
        assertEquals(Arrays.asList(2, 1, 0), out.getOnNextEvents());
        out.assertCompleted();
    }

    @Test
    public void aValueLeavesOnceOlderThanTheWindowAndTheYoungerOnesAreDroppedAtTheEnd() {
        TestScheduler clock = new TestScheduler();
        PublishSubject<String> source = PublishSubject.create();
        TestSubscriber<String> out = new TestSubscriber<>();
        source.lift(new OperatorTimedBuffer<String>(2, TimeUnit.SECONDS, clock)).subscribe(out);
        source.onNext("old");
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        source.onNext("young");
        // At 2000 ms old is exactly as old as the window, not older, so nothing is out yet.
        out.assertNoValues();
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        source.onNext("newest");
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // At completion young is 1001 ms old and newest 1000 ms old, both inside the window, so
        // both are dropped.
        source.onCompleted();
        out.assertValues("old");
        out.assertCompleted();
    }
}
