/*
 * Opens a full-screen WebView activity for one URL, titled from a WebConfig. start packs the URL
 * and title into the Intent. It starts from the application context, not an Activity, so it adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires there. onCreate reads both extras back, builds
 * the WebView in code and loads the URL.
 */
package com.zenretec.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorvono.AppContext;

/** The app's web screen: shows one URL. */
public class BridgeWebActivity extends Activity {

    public static void start(String url, WebConfig config) {
        Context context = AppContext.getContext();
        context.startActivity(new Intent(context, BridgeWebActivity.class).putExtra("url", url)
                .putExtra("title", config.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
