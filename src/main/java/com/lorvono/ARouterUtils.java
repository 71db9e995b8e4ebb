/*
 * Gates features behind login and VIP status and turns the app's own deeplinks into ARouter
 * navigations. checkVip answers through the optional callback: false with a login prompt when no
 * account is stored, true for a VIP, and otherwise a pay dialog or the React Native "Pay" page.
 * dealDeeplink swaps the placeholder host for the running package name and hands the path and any
 * query values to RouteManager, which initRouter must have set up first.
 */
package com.lorvono;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.JsonObject;
import com.zenretec.library.callback.DataCallback;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.widget.dialog.TwoButtonDialog;

import java.util.HashMap;
import java.util.Map;

public class ARouterUtils {
    private static final String TAG = "ARouterUtils";

    private static String stripQuery(String path) {
        if (!TextUtils.isEmpty(path)) {
            int queryIndex = path.indexOf("?");
            if (queryIndex > 0 && queryIndex < path.length()) {
                return path.substring(0, queryIndex);
            }
        }
        return null;
    }

    public static void checkVip(Activity activity, String rnRoute, JsonObject pageParams, DataCallback<Boolean> dataCallback) {
        Log.d(TAG, "checkVip: pageFrom = " + rnRoute + ", extras = " + pageParams);

        if (!Account.isLocalExisted()) {
            AccountManager.getInstance().requireLogin();
            if (dataCallback != null) {
                dataCallback.onResult(Boolean.FALSE);
            }
            return;
        }
        if (Account.isVip()) {
            if (dataCallback != null) {
                dataCallback.onResult(Boolean.TRUE);
            }
        } else {
            // When the dialog can be shown, the answer comes later from the button the user picks;
            // otherwise the pay page opens at once and the caller gets false.
            PayDialogManager.Companion dialogHelper = PayDialogManager.Companion;
            if (dialogHelper.isAvailable()) {
                dialogHelper.show(activity,
                        (dialog) -> ARouterUtils.onVipDialogConfirm(dataCallback, dialog),
                        (dialog) -> ARouterUtils.onVipDialogCancel(rnRoute, pageParams, dataCallback, dialog));
            } else {
                RNActivity.open("Pay", rnRoute, pageParams);
                if (dataCallback != null) {
                    dataCallback.onResult(Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Confirm answers true and then notifies PayDialogManager; both steps sit inside the callback
     * null check.
     */
    private static void onVipDialogConfirm(DataCallback<Boolean> dataCallback, TwoButtonDialog dlg) {
        if (dataCallback != null) {
            dataCallback.onResult(Boolean.TRUE);
            PayDialogManager.Companion.onVipConfirmed();
        }
    }

    /**
     * Cancel opens the pay page with the same route and page parameters that checkVip received,
     * then answers false.
     */
    private static void onVipDialogCancel(String rnRoute, JsonObject pageParams, DataCallback<Boolean> dataCallback, TwoButtonDialog dlg) {
        RNActivity.open("Pay", rnRoute, pageParams);
        if (dataCallback != null) {
            dataCallback.onResult(Boolean.FALSE);
        }
    }

    public static void checkVipSimple(Activity activity, String rnRoute, DataCallback<Boolean> dataCallback) {
        checkVip(activity, rnRoute, null, dataCallback);
    }

    public static void dealDeeplink(String deeplink) {
        Log.d(TAG, "dealDeeplink: " + deeplink);
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        if (!isAppScheme(deeplink)) {
            return;
        }
        // 将占位符替换为当前包名
        deeplink = deeplink.replace("{clean_2345}", AppContext.getContext().getPackageName());
        // A link with a query is split so each query value becomes a string extra on the postcard;
        // a link without one is parsed whole.
        if (deeplink.contains("?")) {
            String path = stripQuery(deeplink);
            HashMap<String, String> params = UrlUtil.parseParams(deeplink);
            navigateWithParams(path, params);
        } else {
            navigateToUri(deeplink);
        }
    }

    /**
     * 通过 path 以及参数 params 生成 deeplink
     */
    public static String buildDeeplink(String path, Map<String, String> params) {
        // The placeholder host stays in the built link and is replaced with the package name only
        // when dealDeeplink handles it; isAppScheme accepts this placeholder form.
        String url = "app://{clean_2345}" + path;
        url = UrlUtil.appendParams(url, params);
        return url;
    }

    private static void navigateToUri(String url) {
        // Failures, including the InitException that RouteManager.getInstance throws before
        // initRouter, are printed and swallowed, so a bad link does nothing.
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                RouteManager.getInstance().buildPostcard(uri).navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void navigateWithParams(String path, HashMap<String, String> params) {
        try {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                Postcard postcard = RouteManager.getInstance().buildPostcard(uri);
                // Empty keys and empty values are skipped and not put as extras.
                if (params != null && params.keySet() != null) {
                    for (String key : params.keySet()) {
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        String extra = params.get(key);
                        if (TextUtils.isEmpty(extra)) {
                            continue;
                        }
                        postcard.withString(key, extra);
                    }
                }
                postcard.navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initRouter(Application app) {
        if (app == null) {
            return;
        }
        // RouteManager.init ignores later calls once an earlier one has succeeded.
        RouteManager.init(app);
    }

    private static boolean isAppScheme(String uri) {
        if (uri == null) {
            return false;
        }
        // Accepts the unresolved placeholder form and one fixed package host; any other scheme or
        // host makes dealDeeplink return without navigating.
        if (uri.startsWith("app://" + "{clean_2345}" + "/")) {
            return true;
        }
        if (uri.startsWith("app://com.stonehill.clean.qlgj/")) {
            return true;
        }
        return false;
    }
}
