/*
 * Supplies React Native with the app's native packages. Each call to getPackages builds a new
 * fixed-size list of two: the web view package, and an inline package whose only module is the
 * NativeModule class of this package, made with the React context it is given. The bridge's
 * NativeModule interface is written out in full so that the two names don't clash. The inline
 * package adds no view managers.
 */
package com.zenretec.rn;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lorvono.WebViewPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's React Native host: its package list holds the web view and the app's bridge module. */
public class RNHost extends ReactNativeHost {

    public RNHost(Application application) {
        super(application);
    }

    @Override
    public List<ReactPackage> getPackages() {
        return Arrays.asList(new WebViewPackage(), new ReactPackage() {
            @Override
            public List<com.facebook.react.bridge.NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.singletonList(new NativeModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
    }
}
