// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The context handed to native modules. */
public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context base) {
        super(base);
    }
}
