/*
 * Reads the device's identifiers from the system as strings. The id readers turn a null value or a
 * failed read into "" instead of passing on null or an exception. newTid reads nothing and makes a
 * fresh random id each call.
 */
package com.lorvono;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.UUID;

/** The device's ids for the download reports; an id the app may not read is "". */
public class DeviceInfo {

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager telephony = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from Android 8.0 (API 26); older releases offer only getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephony.getImei() : telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The Wi-Fi interface's hardware address as aa:bb:..., or "". */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and an address the system withholds both give "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // Each byte is printed as two lowercase hex digits, with a colon before every byte
                // but the first; a negative byte such as -1 prints as ff.
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A new id for one download's chain of events. */
    public static String newTid() {
        // Removing the four dashes leaves the UUID's 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
