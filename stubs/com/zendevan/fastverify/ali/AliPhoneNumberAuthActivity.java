// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.fastverify.ali;

import android.content.Context;

import com.zendevan.UserCenterSDK;

/** The one-key login screen; the SDK reaches its context through it. */
public class AliPhoneNumberAuthActivity {
    public static Context getContext() {
        return UserCenterSDK.getInstance().getContext();
    }
}
