package com.lorvono;

public class AppConstants {

    public static final String CHANNEL_CODE = "zhushou_xqlm_zbdh";

    /**
     * Package-private, so only classes in com.lorvono can read it.
     */
    static final String NEW_APP_PACKAGE = "newapppackge";
}
