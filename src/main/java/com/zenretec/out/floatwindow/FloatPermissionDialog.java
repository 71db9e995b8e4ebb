/*
 * A non-cancellable dialog that asks the user to grant the draw-over-other-apps permission.
 * newInstance stores the caller's page name in the arguments, where it survives recreation.
 * onCreateView logs a show event with that name. It wires the open button to the system overlay
 * settings for this package, and the close button to dismissal followed by the listener. The
 * listener is held only in a field, so it is not restored if the system recreates the fragment.
 */
package com.zenretec.out.floatwindow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/**
 * Asks for the floating window's overlay permission: open goes to the system's overlay settings, close tells the
 * listener. The page that shows it is named for the statistics.
 */
public class FloatPermissionDialog extends DialogFragment {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public static FloatPermissionDialog newInstance(String from) {
        FloatPermissionDialog dialog = new FloatPermissionDialog();
        Bundle args = new Bundle();
        args.putString("from", from);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside taps don't dismiss it, so the two buttons are the only ways
        // out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_float_permission, container, false);
        // requireArguments throws if the dialog was built without newInstance.
        String from = requireArguments().getString("from");
        // Logged each time the view is created, so a recreated dialog logs the show event again.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("floatpermission")
                .setPageName(from).build());
        view.findViewById(R.id.btn_open).setOnClickListener(v -> {
            // The package: URI opens this app's own entry in the overlay settings instead of the
            // full list.
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName())));
            // Open dismisses without calling the listener; only close reaches it.
            // dismissAllowingStateLoss lets either dismissal go through even after the state has
            // been saved.
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
        return view;
    }
}
