// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

/** Answers one JS call. */
public interface Promise {
    void resolve(Object value);
}
