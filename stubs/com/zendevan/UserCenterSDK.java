// Stand-in for the user-centre sign-in SDK (a sign-in service that cannot be had here). It never
// logs anyone in: its sign-in screen says so, and the app stays without an account.
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendevan.library1.util.DataUtil;

public class UserCenterSDK {
    private static final UserCenterSDK INSTANCE = new UserCenterSDK();

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    /** Opens the sign-in screen. */
    public void login(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Forgets the stored ticket. */
    public void logout(Context context) {
        DataUtil.saveSharePreData(context, "ticketV4", "");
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
