// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react;

/** The Application that owns the React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
