/*
 * Holds only companion functions: a paid check read from BillingService, a two-button prompt, and
 * the step that stores VIP as 1 on the account.
 */
package com.lorvono

import android.app.Activity
import com.zenretec.billing.BillingService
import com.zenretec.ui.account.model.Account
import com.zenretec.ui.widget.dialog.TwoButtonDialog

/**
 * The dialog of the VIP gate: once billing reports a purchase that the account has not recorded
 * yet, it offers to unlock the feature now.
 */
class PayDialogManager {
    companion object {
        fun isAvailable(): Boolean = BillingService.isPaid()

        fun show(activity: Activity, onConfirm: TwoButtonDialog.OnButtonClickListener,
                 onCancel: TwoButtonDialog.OnButtonClickListener) {
            // The message asks whether to unlock the feature now that the membership purchase is
            // complete; the left button cancels, the right one unlocks, and each hands off to its
            // own listener.
            TwoButtonDialog(activity)
                .setMessage("会员购买已完成，是否立即解锁该功能？")
                .setButtons("取消", onCancel, "立即解锁", onConfirm)
                .show()
        }

        fun onVipConfirmed() {
            Account.setUserInfo(Account.KEY_IS_VIP, 1)
        }
    }
}
