package com.mobile2345.permissionsdk.listener;

import android.view.View;

/** Stand-in for the vendor permission SDK's listener (see EPermission): the two buttons of a permission dialog. */
public interface OnConfirmClickListener {

    void onPositiveClick(View view);

    void onNegativeClick(View view);
}
