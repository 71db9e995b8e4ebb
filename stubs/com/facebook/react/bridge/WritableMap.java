// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map sent to JS; the stand-in keeps plain Java values, nested maps as HashMaps. */
public class WritableMap implements ReadableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putMap(String key, WritableMap value) {
        values.put(key, value == null ? null : value.toHashMap());
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
