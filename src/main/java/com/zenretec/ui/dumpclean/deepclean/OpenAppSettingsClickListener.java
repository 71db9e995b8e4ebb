/*
 * Closes the RAM dialog and opens the system app-details settings for the app's package, started
 * for a result with request code 17 on the adapter's activity. If that launch throws, it falls
 * back to the general settings screen, and any failure there is ignored.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenAppSettingsClickListener implements View.OnClickListener {
    final RamDialogViewAdder viewAdder;

    OpenAppSettingsClickListener(RamDialogViewAdder viewAdder) {
        this.viewAdder = viewAdder;
    }

    @Override
    public void onClick(View v) {
        viewAdder.dialog.cancel();
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", viewAdder.listener.ram.app.packageName, null);
            intent.setData(uri);
            Activity activity = DeepCleanExpandableListViewAdapter.getActivity(viewAdder.listener.adapter);
            activity.startActivityForResult(intent, 17);
        } catch (Exception e) {
            Intent intent = new Intent("android.settings.SETTINGS");
            try {
                Activity activity = DeepCleanExpandableListViewAdapter.getActivity(viewAdder.listener.adapter);
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
