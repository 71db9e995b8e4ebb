/*
 * Gathers key-value pairs through the private chainable put into an insertion-ordered map, in
 * three groups built fresh on each call. get merges the groups in app, device, user order. The two
 * converters turn the same map into a React Native map or a Gson object.
 */
package com.lorvono;

import android.content.Context;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.zenretec.ui.account.model.Account;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the app tells its web and RN pages about itself, the device and the user. */
public class ClientInfo {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private ClientInfo put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public static ClientInfo getAppInfo() {
        Context context = AppContext.getContext();
        String pkg = context.getPackageName();
        return new ClientInfo().put("packageName", pkg)
                .put("appVersionName", PackageUtils.getVersionName(context, pkg))
                .put("appVersionCode", PackageUtils.getVersionCode(context, pkg));
    }

    public static ClientInfo getDeviceInfo() {
        return new ClientInfo().put("brand", Build.BRAND).put("model", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE).put("sdkInt", Build.VERSION.SDK_INT);
    }

    public static ClientInfo getUserInfo() {
        // Every value is read from Account when this runs, so the result is a snapshot and does
        // not follow a later login or logout.
        return new ClientInfo().put("isLogin", Account.isLocalExisted()).put("passid", Account.getPassId())
                .put("nickname", Account.getUserInfo(Account.KEY_NICK_NAME))
                .put("avatar", Account.getUserInfo(Account.KEY_AVATAR))
                .put("isVip", Account.isVip()).put("hasPhone", Account.hasPhone());
    }

    /** App, device and user info in one. */
    public static ClientInfo get() {
        ClientInfo all = new ClientInfo();
        // The three groups use distinct keys, so putAll only joins them; a repeated key would keep
        // the later group's value.
        all.values.putAll(getAppInfo().values);
        all.values.putAll(getDeviceInfo().values);
        all.values.putAll(getUserInfo().values);
        return all;
    }

    public WritableMap toRNMap() {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Only Integer and Boolean keep their type for React Native. Any other value, a Long
            // included, goes as its text, and a null value becomes the text "null".
            if (e.getValue() instanceof Integer) {
                map.putInt(e.getKey(), (Integer) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                map.putBoolean(e.getKey(), (Boolean) e.getValue());
            } else {
                map.putString(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    public JsonObject toJsonObject() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Here any Number, Long included, stays numeric, so the same key can be a number in
            // JSON but text in the React Native map.
            if (e.getValue() instanceof Number) {
                json.addProperty(e.getKey(), (Number) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                json.addProperty(e.getKey(), (Boolean) e.getValue());
            } else {
                json.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return json;
    }
}
