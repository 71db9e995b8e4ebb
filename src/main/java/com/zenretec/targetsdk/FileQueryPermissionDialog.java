/*
 * Offers one button that opens the system folder picker from the host activity, so the result goes
 * to that activity's onActivityResult with request 1002. The later button just closes the dialog.
 */
package com.zenretec.targetsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zenretec.R;

/**
 * Android 11 on: asks the user to grant a folder tree through the system picker (request 1002, whose grant the home
 * screen saves), so that the scans can read the app folders. hasShown keeps it to once per home screen.
 */
public class FileQueryPermissionDialog extends DialogFragment {
    /**
     * Static, so it is shared by all instances for the life of the process.
     */
    public static boolean hasShown;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The persistable flag lets the receiver keep the granted tree across restarts through
        // takePersistableUriPermission.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.file_query_permission_title)
                .setMessage(R.string.file_query_permission_tip)
                .setPositiveButton(R.string.file_query_permission_grant, (d, w) -> requireActivity()
                        .startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION), 1002))
                .setNegativeButton(R.string.file_query_permission_later, null)
                .create();
    }
}
