/*
 * Registers the community WebView with React Native. It provides one native module, RNCWebView,
 * which is created only when it is asked for by name, along with its view manager. The module info
 * map tells the lazy package loader that the module exists without creating it.
 */
package com.lorvono;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.webview.RNCWebViewManager;
import com.reactnativecommunity.webview.RNCWebViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewPackage extends LazyModulePackage {
    private static Map createModuleInfoMap() {
        Map moduleInfoMap = new HashMap<>();
        // The map key and module name are both "RNCWebView". They must match the name tested in
        // createNativeModule, or the module is listed but never created.
        moduleInfoMap.put(
                "RNCWebView",
                new ReactModuleInfo(
                        "RNCWebView",
                        "RNCWebView",
                        false,
                        false,
                        true,
                        false,
                        true));
        return moduleInfoMap;
    }

    @Nullable
    @Override
    public NativeModule createNativeModule(String name, ReactApplicationContext context) {
        // Any other name returns null, meaning this package does not provide that module.
        if (name.equals("RNCWebView")) {
            return new RNCWebViewModule(context);
        } else {
            return null;
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // A fresh map is built each time the provider is queried.
        return () -> createModuleInfoMap();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // Unlike the module, the view manager is created on every call rather than lazily.
        viewManagers.add(new RNCWebViewManager());

        return viewManagers;
    }
}
