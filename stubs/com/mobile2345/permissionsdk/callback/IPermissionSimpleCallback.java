package com.mobile2345.permissionsdk.callback;

/** Stand-in for the vendor permission SDK's callback (see EPermission): one answer for a whole request. */
public interface IPermissionSimpleCallback {

    void onPermissionsDenied();

    void onPermissionsGranted();
}
