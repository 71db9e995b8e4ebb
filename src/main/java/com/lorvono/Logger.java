/*
 * Thin static wrappers over android.util.Log: d and log write debug and info lines, and error
 * writes an error with its throwable under the tag "Logger".
 */
package com.lorvono;

import android.util.Log;

/**
 * The app's log: debug lines and caught errors go to logcat.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Logger", message, error);
    }

    public static void d(String message) {
        Log.d("Logger", message);
    }
}
