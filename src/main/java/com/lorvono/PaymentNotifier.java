/*
 * Does nothing until BillingService reports a payment. Then it stores VIP as 1 on the account, and
 * only when notifyUser is set does it show a toast saying the membership is active.
 */
package com.lorvono;

import com.zenretec.billing.BillingService;
import com.zenretec.ui.account.model.Account;

/** Told by the Pay page that a payment was made: the account becomes a member once billing confirms it. */
public class PaymentNotifier {

    public static void update(boolean notifyUser) {
        if (!BillingService.isPaid()) {
            return;
        }
        Account.setUserInfo(Account.KEY_IS_VIP, 1);
        if (notifyUser) {
            ToastUtils.show("会员已开通");
        }
    }
}
