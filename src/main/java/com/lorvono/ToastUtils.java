package com.lorvono;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
