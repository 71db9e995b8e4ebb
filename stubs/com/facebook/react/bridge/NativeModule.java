// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

/** A module that JS reaches by its name. */
public interface NativeModule {
    String getName();
}
