/*
 * Shows the agreement page named by the agree_url string in a WebView. The view is configured by
 * WebViewUtils, loaded without the cache, and handed back to WebViewUtils for teardown in
 * onDestroy.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvono.WebViewUtils;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class LicenseActivity extends ImmersiveActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.webview);
        WebViewUtils.configureWebView(webView);
        // LOAD_NO_CACHE makes every open fetch the page from the network instead of using a stored
        // copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getString(R.string.agree_url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers restarts JavaScript, layout and parsing timers for all WebViews in the
            // app, not just this one.
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyWebView(webView);
    }
}
