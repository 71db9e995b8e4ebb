// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here).
package com.zendevan.library1.model;

/** The login config that the user centre serves. */
public class LoginCloudConfigEntity {
    public SdkConfig sdkConfig;

    public static class SdkConfig {
        private boolean needShanyan;

        /** Whether one-key login is switched on. */
        public boolean isNeedShanyan() {
            return needShanyan;
        }
    }
}
