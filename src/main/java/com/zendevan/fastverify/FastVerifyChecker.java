/*
 * Checks during init whether fast verification may proceed. A cloud config that switches it off,
 * or a local config reported as disabled, makes it report init result 402 through the
 * UserCenterSDK singleton; otherwise it reports nothing.
 */
package com.zendevan.fastverify;

import android.content.Context;

import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.util.UcLog;

public class FastVerifyChecker {
    // Reports an init failure when fast verification is switched off by the cloud config or not configured locally.
    public static void checkFastVerifyConfig(Context context, LoginCloudConfigEntity cloudConfig) {
        // A null context exits without reporting any result.
        if(context == null)return;
        // A null cloudConfig skips this check rather than counting as "off". The return keeps the
        // local check below from reporting 402 a second time.
        if (cloudConfig != null && !cloudConfig.sdkConfig.isNeedShanyan()) {
            UcLog.i("init fastVerify config close");
            UserCenterSDK.getInstance().initResultOnMain(402, "登录失败，请重试");
            return;
        }
        boolean isFastVerifyConfigEnable = UserCenterConfig.isFastVerifyConfigEnable();
        if (!isFastVerifyConfigEnable) {
            UcLog.i("init fastVerify error config empty");
            UserCenterSDK.getInstance().initResultOnMain(402, "登录失败，请重试");
        }
    }
}
