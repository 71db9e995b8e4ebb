package com.mobile2345.permissionsdk.callback;

/** Stand-in for the vendor permission SDK's callback (see EPermission): the outcome of one permission. */
public interface ICheckRequestCallback {

    void onResult(String permission, int requestCode, boolean granted);
}
