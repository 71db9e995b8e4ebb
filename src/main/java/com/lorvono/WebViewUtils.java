/*
 * Sets up and tears down android.webkit.WebView instances, and caches a signature string built
 * from app data. configureWebView applies display and script settings, then uses reflection into
 * the Chromium provider to switch off the content view core's accessibility manager.
 * destroyWebView blanks the view, detaches it and destroys it, then reflectively clears an
 * instance field on the mPwdHandler object. Each reflective step reaches private fields, so a
 * failed lookup is caught, and its stack trace is printed only when BuildFlags.IS_DEBUG is set.
 */
package com.lorvono;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/***
 * webview工具类
 */
public class WebViewUtils {

    /**
     * Follows the chain getWebViewProvider, then mAwContents, then mPwdHandler, returning silently
     * if any link is missing. It then sets mPwdHandler's mInstance field to null, or tries
     * sInstance if mInstance is absent.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void releaseLeakedFields(@NonNull WebView webView) {
        Object awContents = null;
        try {
            Method f = WebView.class.getMethod("getWebViewProvider");
            Object provider = f.invoke(webView);
            Field awContentsField = provider.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            awContents = awContentsField.get(provider);
        } catch (Throwable e) {
            if (BuildFlags.IS_DEBUG) {
                e.printStackTrace();
            }
        }
        // A null here means the provider has no mAwContents or the call failed, so nothing further
        // can be reached.
        if (awContents == null)
            return;
        Object pwdHandler = null;
        try {
            Field declaredField = awContents.getClass().getDeclaredField("mPwdHandler");
            declaredField.setAccessible(true);
            pwdHandler = declaredField.get(awContents);
        } catch (Throwable th) {
            if (BuildFlags.IS_DEBUG) {
                th.printStackTrace();
            }
        }
        if (pwdHandler == null)
            return;
        Class<?> cls = pwdHandler.getClass();
        try {
            Field instanceField = cls.getDeclaredField("mInstance");
            instanceField.setAccessible(true);
            instanceField.set(pwdHandler, null);
        } catch (Throwable instanceError) {
            if (BuildFlags.IS_DEBUG) {
                instanceError.printStackTrace();
            }
            try {
                Field staticField = cls.getDeclaredField("sInstance");
                staticField.setAccessible(true);
                // Field.set ignores its object argument for a static field, so this clears the
                // class-wide value.
                staticField.set(pwdHandler, null);
            } catch (Throwable staticError) {
                if (BuildFlags.IS_DEBUG) {
                    staticError.printStackTrace();
                }
            }
        }
    }

    /**
     * A null view returns at once. Content is blanked and JavaScript turned off before the history
     * is cleared. The view is removed from its parent before destroy(), and the reflective cleanup
     * runs last, on the destroyed instance.
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        try {
            // Replaces the current page with an empty HTML document before teardown begins.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            // Called only after the view is detached; releaseLeakedFields then reads the provider
            // of the destroyed view.
            webView.destroy();
            releaseLeakedFields(webView);
        } catch (Throwable e) {
            // Unlike the reflective helpers, this prints the stack trace whether or not IS_DEBUG
            // is set, and any remaining steps are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Reads mAccessibilityManager from the content view core and turns it off by calling its
     * setAccessibilityState(false). If that method is missing or throws, it sets the manager's
     * mIsEnabled field to false instead. Exceptions from the first field lookup and from the
     * fallback propagate to clearContentViewCore.
     */
    private static void disableAccessibility(@NonNull Object contentViewCore) throws Exception {
        if (contentViewCore == null) {
            return;
        }
        boolean orgAccessible;
        Field fieldMAccessibilityInjector = contentViewCore.getClass().getDeclaredField("mAccessibilityManager");
        orgAccessible = fieldMAccessibilityInjector.isAccessible();

        fieldMAccessibilityInjector.setAccessible(true);

        Object accessibilityInjector = fieldMAccessibilityInjector.get(contentViewCore);

        // Restores the field's original accessibility right after the read.
        fieldMAccessibilityInjector.setAccessible(orgAccessible);

        try {
            Method methodSetAccessibilityState = accessibilityInjector.getClass().getDeclaredMethod("setAccessibilityState", boolean.class);

            orgAccessible = fieldMAccessibilityInjector.isAccessible();
            methodSetAccessibilityState.setAccessible(true);
            methodSetAccessibilityState.invoke(accessibilityInjector, false);

            methodSetAccessibilityState.setAccessible(orgAccessible);
        } catch (Exception ex) {
            // The fallback path, taken when setAccessibilityState cannot be found or invoked.
            Field fieldIsEnabled = accessibilityInjector.getClass().getDeclaredField("mIsEnabled");

            orgAccessible = fieldIsEnabled.isAccessible();
            fieldIsEnabled.setAccessible(true);
            fieldIsEnabled.set(accessibilityInjector, false);
            fieldIsEnabled.setAccessible(orgAccessible);
        }
    }

    /**
     * Built on the first call and reused after that.
     */
    private static String cachedSignature;

    public static String getSignature() {
        // TextUtils.isEmpty is true for null and for "", so an empty cached value is rebuilt on
        // every call.
        if (TextUtils.isEmpty(cachedSignature))
            cachedSignature = SignatureUtils.buildSignature(AppContext.getContext(), AppContext.getAppKey(),
                    AppContext.getChannel(), AppContext.getVersionName());
        return cachedSignature;
    }

    /**
     * Follows getWebViewProvider, then mAwContents, then mContentViewCore, and passes that last
     * object to disableAccessibility. Any Exception along the way is swallowed.
     */
    private static void clearContentViewCore(@NonNull WebView webView) {
        try {
            Method f = WebView.class.getMethod("getWebViewProvider");
            Object provider = f.invoke(webView);
            Field awContentsField = provider.getClass().getDeclaredField("mAwContents");
            awContentsField.setAccessible(true);
            Object awContents = awContentsField.get(provider);

            Field mContentViewCoreField = awContents.getClass().getDeclaredField("mContentViewCore");
            mContentViewCoreField.setAccessible(true);

            Object mContentViewCore = mContentViewCoreField.get(awContents);
            disableAccessibility(mContentViewCore);
        } catch (Exception e) {
            if (BuildFlags.IS_DEBUG)
                e.printStackTrace();
        }
    }

    /***
     * 配置Webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView) {
        if (webView == null)
            return;
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        // Together with setLoadWithOverviewMode, this makes pages honour the viewport meta tag and
        // start zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        // Blocks HTTP subresources from loading on HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // Never throws, so the settings below are applied even when the reflection fails.
        clearContentViewCore(webView);

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setSupportMultipleWindows(false);

        // Because multiple windows are off, window.open requests load in this same view rather
        // than opening a new window.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
