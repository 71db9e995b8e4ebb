/*
 * Shows a permission explanation built from a PermissionDialogContent and reports the user's
 * choice to an OnConfirmClickListener. Both must be set before the dialog is shown, since
 * onCreateView reads them without checks. Allow notifies the listener, posts an empty fragment
 * result under EPermission.DIALOG_RESULT to the parent fragment manager, then dismisses. Refuse
 * only notifies the listener and leaves the dialog open.
 */
package com.zenretec.targetsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvono.PermissionDialogContent;
import com.mobile2345.epermission.EPermission;
import com.mobile2345.permissionsdk.listener.OnConfirmClickListener;
import com.zenretec.R;

/**
 * The app's own dialog that explains a permission before the system asks for it: its picture, title and text. Allow
 * hands on to the permission SDK's request; refuse is the caller's to handle.
 */
public class CustomPermissionWarningDialog extends DialogFragment {

    private PermissionDialogContent content;
    private OnConfirmClickListener listener;

    public void setContent(PermissionDialogContent content) {
        this.content = content;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lets a caller check whether the dialog is already attached before showing it again.
     */
    public boolean isDialogAdded() {
        return isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission_warning, container, false);
        ((ImageView) view.findViewById(R.id.iv_background)).setImageDrawable(content.background);
        ((TextView) view.findViewById(R.id.tv_title)).setText(content.title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content.content);
        view.findViewById(R.id.btn_positive).setOnClickListener(v -> {
            listener.onPositiveClick(v);
            // Listeners registered on the parent manager for this key hear it; the bundle is
            // empty, so it carries only the fact of the tap.
            getParentFragmentManager().setFragmentResult(EPermission.DIALOG_RESULT, new Bundle());
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.btn_negative).setOnClickListener(v -> listener.onNegativeClick(v));
        return view;
    }
}
