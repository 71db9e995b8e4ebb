package com.mobile2345.permissionsdk.callback;

import com.lorvono.PermissionRequest;

/** Stand-in for the vendor permission SDK's callback (see EPermission): the requests split by their outcome. */
public interface IPermissionCallback {

    void onResult(PermissionRequest[] granted, PermissionRequest[] denied, boolean allGranted);
}
