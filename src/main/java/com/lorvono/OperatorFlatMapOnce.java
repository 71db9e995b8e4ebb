/*
 * RxJava operator that re-emits each upstream value once the observable that selector builds for
 * it emits its first item or completes empty. Every such inner observable is pushed into a
 * PublishSubject that Observable.merge flattens into the child. Values therefore come out in the
 * order their inner observables fire, not the order they arrived. Completion waits for pending
 * inner observables, while errors go straight to the child.
 */
package com.lorvono;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.observers.SafeSubscriber;
import rx.observers.Subscribers;

public final class OperatorFlatMapOnce<T, V> implements Observable.Operator<T, T>{

    final Observable<? extends T> source;
    final Func1<? super T, ? extends Observable<V>> selector;

    public OperatorFlatMapOnce(Observable<? extends T> source, Func1<? super T, ? extends Observable<V>> selector) {
        this.source = source;
        this.selector = selector;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {

        // SafeSubscriber makes sure the child gets at most one terminal event even though errors
        // arrive here and from the merge.
        final SafeSubscriber<T> safeChild = new SafeSubscriber<T>(child);
        final PublishSubject<Observable<T>> subject = PublishSubject.create();

        Observable<T> main = Observable.merge(subject);
        // Adding the merge subscription to the child means unsubscribing the child also stops the
        // pending inner observables.
        child.add(main.unsafeSubscribe(Subscribers.wrap(safeChild)));

        return new Subscriber<T>(child) {

            @Override
            public void onCompleted() {
                // Completing the subject lets merge finish only after every inner observable
                // already pushed has completed.
                subject.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Errors skip the merge, so the child fails at once without waiting for pending
                // inner observables.
                safeChild.onError(e);
            }

            @Override
            public void onNext(final T value) {
                try {
                    // The value is re-emitted once its selector observable signals
                    Observable<T> inner = selector.call(value)
                            .take(1)
                            .defaultIfEmpty(null)
                            .map(new Func1<V, T>() {
                                @Override
                                public T call(V v) {
                                    // Whatever the inner observable emitted, its first item or the
                                    // null default for an empty one, is replaced by the upstream
                                    // value.
                                    return value;
                                }
                            });
                    subject.onNext(inner);
                } catch (Throwable e) {
                    // A throwing selector is handed to Exceptions.throwOrReport instead of escaping onNext.
                    Exceptions.throwOrReport(e, this);
                }
            }
        };
    }
}
