// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.util;

import android.util.Log;

public class UcLog {
    public static void i(String message) {
        Log.i("UserCenter", message);
    }
}
