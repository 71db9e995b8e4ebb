// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.views.text;

/** Marks the spans that React Native text puts on its strings. */
public interface ReactSpan {
}
