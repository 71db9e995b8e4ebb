/*
 * Holds the shared sign-in outcome callback and starts the login-config request. The callback
 * turns the result of the user-info request into a SignInResultEvent on the default EventBus. The
 * config answer, or the lack of one, is handed to FastVerifyChecker. UserInfoCallback reports
 * through userInfoRequestCallBack, so replacing that static field changes how every sign-in result
 * is announced.
 */
package com.dalrevex.account;

import android.content.Context;

import com.lorvono.Logger;
import com.zendevan.UserCenterSDK;
import com.zendevan.fastverify.FastVerifyChecker;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zenretec.ui.account.model.event.SignInResultEvent;

import org.greenrobot.eventbus.EventBus;

/** The app's requests to the user centre. */
public class UserCenterHttpHelper {

    /** Hears how a sign-in's user-info request ended. */
    public interface RequestCallBack {
        void onSuccess();

        void onFail(int code, String message);
    }

    /** Tells the pages (SignInResultEvent) how the sign-in ended. */
    public static RequestCallBack userInfoRequestCallBack = new RequestCallBack() {
        @Override
        public void onSuccess() {
            EventBus.getDefault().post(new SignInResultEvent(true));
        }

        @Override
        public void onFail(int code, String message) {
            Logger.log("UserCenterHttpHelper", "sign-in failed: " + code + " " + message);
            // The failure is logged before the event is posted so the code and message are kept;
            // pages only learn true or false.
            EventBus.getDefault().post(new SignInResultEvent(false));
        }
    };

    /** Fetches the login config stored under key; without an answer the local config decides one-key login. */
    public static void fetchLoginConfig(Context context, String key) {
        UserCenterSDK.getInstance().requestLoginConfig(key, new JsonCallback<CommonV4Response<LoginCloudConfigEntity>>() {
            @Override
            public void onError(Exception e) {
                // A failed request passes null, the same as an empty answer, so the checker falls
                // back on the local config.
                FastVerifyChecker.checkFastVerifyConfig(context, null);
            }

            @Override
            public void onResponse(CommonV4Response<LoginCloudConfigEntity> response) {
                FastVerifyChecker.checkFastVerifyConfig(context, response == null ? null : response.data);
            }
        });
    }
}
