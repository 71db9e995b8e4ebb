/*
 * Adds fifteen long fields that nothing here reads, padding the object layout so subclass fields
 * sit apart from the inherited ones.
 */
package com.lorvono;

import rx.internal.util.unsafe.ConcurrentCircularArrayQueue;

abstract class PaddedQueueBase<E> extends ConcurrentCircularArrayQueue<E>{
    long p01, p02, p03, p04, p05, p06, p07;
    long p08, p09, p10, p11, p12, p13, p14, p15;

    public PaddedQueueBase(int capacity) {
        super(capacity);
    }
}
