// Stand-in for react-native-webview's view manager (part of the React Native stand-in).
package com.reactnativecommunity.webview;

import com.facebook.react.uimanager.ViewManager;

public class RNCWebViewManager extends ViewManager {
    @Override
    public String getName() {
        return "RNCWebView";
    }
}
