/*
 * Singleton that starts sign-in and sign-out through UserCenterSDK with the application context.
 * Sign-in results arrive later through UserCenterHttpHelper. Logout clears the stored Account and
 * posts a failed SignInResultEvent at once, so pages show the signed-out state.
 */
package com.lorvono;

import com.zendevan.UserCenterSDK;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.SignInResultEvent;

import org.greenrobot.eventbus.EventBus;

/** The account's actions through the user centre's sign-in service. */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Opens the sign-in; the account is stored when the user centre answers. */
    public void requireLogin() {
        UserCenterSDK.getInstance().login(AppContext.getContext());
    }

    /** Sign-in asked for by a page; reqId names the request in the log. */
    public void login(String reqId) {
        Logger.log("AccountManager", "login: " + reqId);
        requireLogin();
    }

    public void logout() {
        UserCenterSDK.getInstance().logout(AppContext.getContext());
        Account.clear();
        // Posted after the local account is cleared, so listeners that read Account see it empty.
        EventBus.getDefault().post(new SignInResultEvent(false));
    }

    /** The sign-in service offers no account deletion here, so the account is signed out and dropped. */
    public void cancelAccount() {
        logout();
    }
}
