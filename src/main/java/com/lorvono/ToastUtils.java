package com.lorvono;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text from any thread. */
    public static void showToast(String text) {
        ThreadUtils.runOnMain(() -> show(text));
    }

    public static void showSuccessToast(String text) {
        showToast(text);
    }
}
