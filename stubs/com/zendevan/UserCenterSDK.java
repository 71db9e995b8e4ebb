// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here). It never
// logs anyone in: its sign-in screen says so, and its server is not reachable, so each request
// answers with an error.
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.util.ToastUtils;

import java.io.IOException;

public class UserCenterSDK {
    private static final UserCenterSDK INSTANCE = new UserCenterSDK();
    private Context context;

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Opens the sign-in screen. */
    public void login(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Forgets the stored ticket. */
    public void logout(Context context) {
        DataUtil.saveSharePreData(context, "ticketV4", "");
    }

    /** A ticket whose token and ticket statuses are both "1" (valid) is kept as the login; others are refused. */
    public boolean handleTicket(String tokenStatus, String ticketStatus, String ticket) {
        if (!"1".equals(tokenStatus) || !"1".equals(ticketStatus) || TextUtils.isEmpty(ticket)) {
            return false;
        }
        DataUtil.saveSharePreData(context, "ticketV4", ticket);
        return true;
    }

    public void requestUserInfoV4(JsonCallback<CommonV4Response<User>> callback) {
        callback.onError(new IOException("the user centre is not reachable"));
    }

    public void requestLoginConfig(String key, JsonCallback<CommonV4Response<com.zendevan.library1.model.LoginCloudConfigEntity>> callback) {
        callback.onError(new IOException("the user centre is not reachable"));
    }

    /** Reports the result of starting the login on the main thread; a failure is shown to the user. */
    public void initResultOnMain(int code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code != 200) {
                ToastUtils.show(context, message);
            }
        });
    }

    /** The sign-in screen of the stand-in. */
    public static class LoginActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView view = new TextView(this);
            view.setPadding(32, 96, 32, 32);
            view.setText("用户中心登录（替身）\nThe sign-in service is not available here: not logged in.");
            setContentView(view);
        }
    }
}
