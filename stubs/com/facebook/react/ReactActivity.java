// Stand-in for React Native (its runtime needs native libraries that do not load on the JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** An Activity that hosts one JS component through its delegate. */
public abstract class ReactActivity extends Activity {
    private ReactActivityDelegate delegate;

    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is made here in onCreate, while React Native makes it in the activity's
        // constructor.
        delegate = createReactActivityDelegate();
        delegate.onCreate(savedInstanceState);
    }
}
