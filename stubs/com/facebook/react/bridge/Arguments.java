// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

/** Makes the maps that go back to JS. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }
}
