/*
 * Exposes native app services to React Native JavaScript: client info, string encryption,
 * key-value storage in SharedPrefs, deeplink routing, package queries, statistics, web pages and
 * account actions. Each bridge method takes its arguments as one JSON string, parses it with
 * GsonUtils, calls a native helper and resolves the promise with a map holding a numeric code and,
 * for some calls, a data field. No method calls reject; a missing required argument is reported by
 * resolving with code -100 instead of 200. The module keeps no state of its own, and saveData and
 * getData meet only through SharedPrefs entries.
 */
package com.zenretec.rn

import android.text.TextUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.lorvono.ARouterUtils
import com.lorvono.AccountManager
import com.lorvono.AppContext
import com.lorvono.ClientInfo
import com.lorvono.GsonUtils
import com.lorvono.Logger
import com.lorvono.PackageUtils
import com.lorvono.PaymentNotifier
import com.lorvono.SharedPrefs
import com.zenretec.jsbridge.BridgeWebActivity
import com.zenretec.jsbridge.WebConfig
import com.zenretec.library.security.SecJob
import com.zenretec.library.util.statistic.StatisticEvent
import com.zenretec.library.util.statistic.StatisticSpec

class NativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        private const val TAG = "NativeModule"
    }

    /**
     * JavaScript looks the module up by this name, so changing TAG also changes the name scripts
     * must use, not just the log tag.
     */
    override fun getName(): String {
        return TAG
    }

    /**
     * 获取应用信息
     */
    @ReactMethod
    fun getAppInfo(params: String?, promise: Promise) {
        Logger.log(TAG, "getAppInfo: $params")
        // The params string is only logged; the reply is code 200 with ClientInfo's app info
        // converted by toRNMap, and the device and user methods below follow the same shape.
        val result = Arguments.createMap()
        result.putInt("code", 200)
        result.putMap("data", ClientInfo.getAppInfo().toRNMap())
        promise.resolve(result)
    }

    /**
     * 获取设备信息
     */
    @ReactMethod
    fun getDeviceData(params: String?, promise: Promise) {
        Logger.log(TAG, "getDeviceData: $params")
        val result = Arguments.createMap()
        result.putInt("code", 200)
        result.putMap("data", ClientInfo.getDeviceInfo().toRNMap())
        promise.resolve(result)
    }

    /**
     * 获取用户信息
     */
    @ReactMethod
    fun getUserInfo(params: String?, promise: Promise) {
        Logger.log(TAG, "getUserInfo: $params")
        val result = Arguments.createMap()
        result.putInt("code", 200)
        result.putMap("data", ClientInfo.getUserInfo().toRNMap())
        promise.resolve(result)
    }

    /**
     * 加密字符串
     */
    @ReactMethod
    fun encryptString(params: String?, promise: Promise) {
        // Unlike decryptString, the params are not logged here, so the plain text does not reach
        // the log.
        Logger.log(TAG, "encryptString")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        // A missing salt falls back to 1 and a missing plainText to the empty string, so
        // SecJob.encrypt is called even for an empty request.
        val salt = json.get("salt")?.asInt ?: 1
        val plainText = json.get("plainText")?.asString ?: ""
        val result = Arguments.createMap()
        result.putInt("code", 200)
        val data = Arguments.createMap()
        data.putString("encryptText", SecJob.encrypt(AppContext.getContext(), plainText, salt))
        result.putMap("data", data)
        promise.resolve(result)
    }

    /**
     * 解密字符串
     */
    @ReactMethod
    fun decryptString(params: String?, promise: Promise) {
        Logger.log(TAG, "decryptString: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        // Uses the same default salt of 1 as encryptString, so text encrypted without a salt
        // decrypts without one.
        val salt = json.get("salt")?.asInt ?: 1
        val encryptText = json.get("encryptText")?.asString ?: ""
        val result = Arguments.createMap()
        result.putInt("code", 200)
        val data = Arguments.createMap()
        data.putString("plainText", SecJob.decrypt(AppContext.getContext(), encryptText, salt))
        result.putMap("data", data)
        promise.resolve(result)
    }

    /**
     * 保存数据
     */
    @ReactMethod
    fun saveData(params: String?, promise: Promise) {
        Logger.log(TAG, "saveData: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        var name = json.get("name")?.asString
        var key = json.get("key")?.asString
        if (name == null) {
            name = ""
        }
        if (key == null) {
            key = ""
        }
        var value = json.get("value")?.asString
        if (value == null) {
            value = ""
        }
        // An empty or absent name selects the file BridgeH5, the same default getData reads; for
        // example {"key":"a","value":"1"} stores a=1 in BridgeH5.
        SharedPrefs.putString(if (name.isEmpty()) "BridgeH5" else name, key, value)
        val result = Arguments.createMap()
        result.putInt("code", 200)
        val data = Arguments.createMap()
        // The reply echoes the name as received, so an empty name comes back empty rather than as
        // BridgeH5.
        data.putString("name", name)
        data.putString("key", key)
        data.putString("value", value)
        result.putMap("data", data)
        promise.resolve(result)
    }

    /**
     * 获取数据
     */
    @ReactMethod
    fun getData(params: String?, promise: Promise) {
        Logger.log(TAG, "getData: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        var name = json.get("name")?.asString ?: ""
        val key = json.get("key")?.asString ?: ""
        val result = Arguments.createMap()
        result.putInt("code", 200)
        val data = Arguments.createMap()
        data.putString("name", name)
        data.putString("key", key)
        // The empty string is the read default, so an absent key cannot be told apart from a
        // stored empty value.
        data.putString("value", SharedPrefs.getString(if (name.isEmpty()) "BridgeH5" else name, key, ""))
        result.putMap("data", data)
        promise.resolve(result)
    }

    /**
     * 打开 deeplink
     */
    @ReactMethod
    fun openDeepLink(params: String?, promise: Promise) {
        Logger.log(TAG, "openDeepLink: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        val deepLink = json.get("deepLink")?.asString ?: ""
        val result = Arguments.createMap()
        // An empty or absent deepLink ends the call with code -100 and no routing.
        if (deepLink.isEmpty()) {
            result.putInt("code", -100)
            promise.resolve(result)
            return
        }
        ARouterUtils.dealDeeplink(deepLink)
        result.putInt("code", 200)
        promise.resolve(result)
    }

    /**
     * 查询应用是否安装
     */
    @ReactMethod
    fun queryApp(params: String?, promise: Promise) {
        Logger.log(TAG, "queryApp: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        val packageName = json.get("packageName")?.asString ?: ""
        val result = Arguments.createMap()
        result.putInt("code", 200)
        val data = Arguments.createMap()
        data.putString("packageName", packageName)
        val installed = PackageUtils.isInstalled(AppContext.getContext(), packageName)
        data.putBoolean("installed", installed)
        // Version fields are added only when the package is installed, so callers must check
        // installed before reading appVersionCode or appVersionName.
        if (installed) {
            data.putInt("appVersionCode", PackageUtils.getVersionCode(AppContext.getContext(), packageName))
            data.putString("appVersionName", PackageUtils.getVersionName(AppContext.getContext(), packageName))
        }
        result.putMap("data", data)
        promise.resolve(result)
    }

    /**
     * 获取header信息
     */
    @ReactMethod
    fun getHeaderInfo(params: String?, promise: Promise) {
        Logger.log(TAG, "getHeaderInfo")
        var code = -100
        var result: JsonObject? = null
        try {
            // code stays -100 when there is no header info or the conversion throws; the header
            // object is turned into its string form and parsed back into a JsonObject.
            if (StatisticSpec.getHeaderInfo() != null) {
                result = GsonUtils.fromJson(
                    StatisticSpec.getHeaderInfo().toString(),
                    JsonObject::class.java
                )
                code = 200
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val response = Arguments.createMap()
        response.putInt("code", code)
        // Here data is a JSON string, not a nested map as in the other methods.
        response.putString("data", GsonUtils.toJson(result))
        promise.resolve(response)
    }

    /**
     * 打点
     */
    @ReactMethod
    fun statistics(params: String?, promise: Promise) {
        Logger.log(TAG, "statistics: $params")
        val event = GsonUtils.fromJson(params, StatisticEvent::class.java)
        var code = -100
        // An event that fails to parse or has an empty actionId is not sent and gives code -100.
        if (event != null && !TextUtils.isEmpty(event.actionId)) {
            StatisticSpec.sendNewEvent(event)
            code = 200
        }
        val result = Arguments.createMap()
        result.putInt("code", code)
        promise.resolve(result)
    }

    /**
     * 打开native webView
     */
    @ReactMethod
    fun startCommonWebActivity(params: String?, promise: Promise) {
        Logger.log(TAG, "startCommonWebActivity: $params")
        val json = GsonUtils.fromJson(params, JsonObject::class.java)
        // Both fields are optional; only a non-empty url opens BridgeWebActivity, and config is
        // handed to WebConfig even when absent.
        val url = json["url"]?.asString
        val config = json["config"]?.asJsonObject
        var code = -100
        if (!TextUtils.isEmpty(url)) {
            BridgeWebActivity.start(url, WebConfig(config))
            code = 200
        }
        val result = Arguments.createMap()
        result.putInt("code", code)
        promise.resolve(result)
    }

    /**
     * 支付成功后通知Native
     */
    @ReactMethod
    fun notifyPaySuccess(params: String?, promise: Promise) {
        Logger.log(TAG, "notifyPaySuccess: $params")
        // The params are not read; PaymentNotifier is updated with false and code 200 is returned.
        PaymentNotifier.update(false)
        val result = Arguments.createMap()
        result.putInt("code", 200)
        promise.resolve(result)
    }

    /**
     * 退出登录
     */
    @ReactMethod
    fun logout(params: String?, promise: Promise) {
        Logger.log(TAG, "logout: $params")
        // This and the two account methods below return code 200 once AccountManager has been
        // called; the reply carries no result from it.
        AccountManager.getInstance().logout()
        val result = Arguments.createMap()
        result.putInt("code", 200)
        promise.resolve(result)
    }

    /**
     * 进行登录
     */
    @ReactMethod
    fun goToLogin(params: String?, promise: Promise) {
        Logger.log(TAG, "goToLogin: $params")
        // A missing reqId is passed to login as the empty string.
        val reqId = GsonUtils.fromJson(params, JsonObject::class.java)["reqId"]?.asString ?: ""
        AccountManager.getInstance().login(reqId)
        val result = Arguments.createMap()
        result.putInt("code", 200)
        promise.resolve(result)
    }

    /**
     * 删除账号
     */
    @ReactMethod
    fun cancelAccount(params: String?, promise: Promise) {
        Logger.log(TAG, "cancelAccount: $params")
        AccountManager.getInstance().cancelAccount()
        val result = Arguments.createMap()
        result.putInt("code", 200)
        promise.resolve(result)
    }
}
