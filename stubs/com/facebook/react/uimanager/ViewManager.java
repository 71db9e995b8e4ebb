// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.uimanager;

/** Makes the native views that JS names. */
public abstract class ViewManager {
    public abstract String getName();
}
