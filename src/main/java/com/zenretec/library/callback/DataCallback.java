/*
 * Generic over the result type, and with a single method, so a lambda can implement it.
 */
package com.zenretec.library.callback;

/** Hands one result back to the caller. */
public interface DataCallback<T> {
    void onResult(T data);
}
