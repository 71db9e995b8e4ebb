/*
 * Holds each value back until a later event finds it older than the time window. Each onNext
 * stamps the value with scheduler time, first emits older buffered values that have expired, and
 * then queues the new value. There is no timer, so values wait until the next onNext or
 * onCompleted. At completion only expired values are emitted, and on error the buffer is not
 * flushed.
 */
package com.lorvono;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Timestamped;

public class OperatorTimedBuffer<T> implements Observable.Operator<T, T> {

    final long timeoutMillis;
    final Scheduler scheduler;

    public OperatorTimedBuffer(long time, TimeUnit unit, Scheduler scheduler) {
        // The window is kept in milliseconds. For example, 2 SECONDS becomes 2000.
        this.timeoutMillis = unit.toMillis(time);
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        return new Subscriber<T>(child) {

            private Deque<Timestamped<T>> buffer = new ArrayDeque<Timestamped<T>>();

            // Emits buffered values that are older than the time window
            private void emitExpired(long now) {
                // Example: a window of 1000 and now at 5000 give 4000. An entry stamped 3999 is
                // emitted, and one stamped 4000 stays because the test is strict.
                final long minTimestamp = now - timeoutMillis;
                while (!buffer.isEmpty()) {
                    Timestamped<T> oldest = buffer.getFirst();
                    if (oldest.getTimestampMillis() < minTimestamp) {
                        buffer.removeFirst();
                        child.onNext(oldest.getValue());
                    } else {
                        // The deque is in non-decreasing timestamp order as long as scheduler time
                        // does not go backwards, so the first entry that has not expired ends the
                        // scan.
                        break;
                    }
                }
            }

            @Override
            public void onCompleted() {
                long now = scheduler.now();
                emitExpired(now);
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T value) {
                final long now = scheduler.now();
                emitExpired(now);
                // The value is queued after the expiry pass, so it is not compared against the
                // time it was just stamped with.
                buffer.offerLast(new Timestamped<T>(now, value));
            }
        };
    }
}
