package com.lorvono;

/** Keys of the app's user-centre settings. */
public class UserCenterConfig {
    /** The remote config entry that holds the login settings. */
    public static final String LOGIN_CONFIG_KEY = "login_config";
}
