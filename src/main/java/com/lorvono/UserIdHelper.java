/*
 * Turns the value of Account.getPassId() into its decimal text.
 */
package com.lorvono;

import com.zenretec.ui.account.model.Account;

/** The id of the signed-in user; "0" without an account. */
public class UserIdHelper {
    public static String uid() {
        return String.valueOf(Account.getPassId());
    }
}
