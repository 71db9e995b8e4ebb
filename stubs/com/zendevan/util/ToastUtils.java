// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
