// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

/** Base of the Java native modules. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * The context is dropped, while React Native keeps it for getReactApplicationContext.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
