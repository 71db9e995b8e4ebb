/*
 * Shows the auto clean prompt at most once per install. Three stored facts gate it: the policy
 * dialog must have been shown, auto clean must be off, and the prompt must not have been shown
 * before. Opening it jumps to the auto clean settings screen.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.lorvono.FloatWindowConfig;
import com.lorvono.PreferenceStore;
import com.zenretec.R;
import com.zenretec.targetsdk.PermissionHelper;
import com.zenretec.ui.settings.AutoCleanSettingActivity;

/** Once, on the home screen's first focus after the consent, invites a user without auto clean to turn it on. */
public class AutoCleanHomeGuideDialog {
    private static final String KEY_SHOWN = "key_auto_clean_guide_shown";

    public static void showIfNeeded(Activity activity) {
        // Any one of these ends the call with nothing shown, so calling it on every focus is
        // cheap.
        if (!PermissionHelper.isPolicyDialogShown() || FloatWindowConfig.isAutoCleanEnabled()
                || PreferenceStore.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        // The flag is written before the dialog shows, so dismissing it, or the process dying
        // while it is open, still counts as shown.
        PreferenceStore.putBoolean(KEY_SHOWN, true);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.auto_clean_guide_tip)
                .setPositiveButton(R.string.auto_clean_guide_open,
                        (d, w) -> activity.startActivity(new Intent(activity, AutoCleanSettingActivity.class)))
                .setNegativeButton(R.string.auto_clean_guide_later, null)
                .show();
    }
}
