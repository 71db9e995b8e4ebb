// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that came from JS. */
public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
