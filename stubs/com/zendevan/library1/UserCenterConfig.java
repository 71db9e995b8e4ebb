// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1;

public class UserCenterConfig {
    /** One-key login needs the carrier's service, which the stand-in has not: never configured. */
    public static boolean isFastVerifyConfigEnable() {
        return false;
    }
}
