/*
 * Shows short toasts with the app context, moving the call onto the main thread when needed.
 */
package com.lorvono;

import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the text on the main thread, from whichever thread calls. */
    public static void show(String text) {
        // Off the main thread, the call reposts itself through ThreadUtils.post, and the repeated
        // call then passes this test.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.post(() -> show(text));
            return;
        }
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    /** Shows the text from any thread. */
    public static void showToast(String text) {
        // Always posts, even from the main thread, so the toast appears only after the current
        // main-thread work.
        ThreadUtils.runOnMain(() -> show(text));
    }

    public static void showSuccessToast(String text) {
        showToast(text);
    }
}
