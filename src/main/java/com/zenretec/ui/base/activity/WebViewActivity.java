/*
 * Loads the url into a WebView set up by WebViewUtils. Back, from the key or the title, walks the
 * page's history before leaving, and onDestroy hands the WebView back to WebViewUtils to be torn
 * down.
 */
package com.zenretec.ui.base.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvono.WebViewUtils;
import com.zenretec.R;
import com.zenretec.ui.widget.TitleBar;

/** Shows a web page: the extra "url", under the title in the extra "keytitle". */
public class WebViewActivity extends ImmersiveActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getIntent().getStringExtra("keytitle"));
        titleBar.setOnTitleClickListener(v -> onBackPressed());
        webView = findViewById(R.id.webview);
        WebViewUtils.configureWebView(webView);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyWebView(webView);
    }
}
