// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

/** Base of the Java native modules. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }
}
