/*
 * Handles the reply to a ticket request. On code 200 it passes the token status, ticket status and
 * ticket to the SDK's handleTicket, and only if that returns true does it request user info
 * through a UserInfoCallback built from this instance and the response. A network error or any
 * other code reports failure 404 through the shared UserCenterHttpHelper.userInfoRequestCallBack.
 */
package com.dalrevex.account;

import com.zendevan.UserCenterSDK;
import com.zendevan.fastverify.ali.AliPhoneNumberAuthActivity;
import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.TicketModelV4;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.util.UcLog;
import com.zendevan.util.ToastUtils;

final class TicketResponseCallback extends JsonCallback<CommonV4Response<TicketModelV4>> {
    /**
     * These three constructor values are not read within this class; UserInfoCallback receives
     * this instance.
     */
    final String firstValue;
    final String secondValue;
    final int intValue;

    TicketResponseCallback(String firstValue, String secondValue, int intValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.intValue = intValue;
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // A null exception is logged with an empty message instead of throwing.
        UcLog.i("userInfo request onError----> " + (e == null ? "" : e.getMessage()));
        UserCenterHttpHelper.userInfoRequestCallBack.onFail(404, "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
    }

    @Override
    public void onResponse(CommonV4Response<TicketModelV4> commonV4Response) {
        super.onResponse(commonV4Response);
        // A null response returns silently, with no failure callback.
        if (commonV4Response == null) {
            return;
        }
        if (commonV4Response.code == 200) {
            TicketModelV4 data = commonV4Response.data;
            String tokenStatus = data.tokenStatus;
            String ticketStatus = data.ticketStatus;
            // When handleTicket returns false, only a toast is shown; neither the user-info
            // request nor onFail follows.
            if (!UserCenterSDK.getInstance().handleTicket(tokenStatus, ticketStatus, commonV4Response.data.ticket)) {
                ToastUtils.show(AliPhoneNumberAuthActivity.getContext(), "\u8eab\u4efd\u9a8c\u8bc1\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01");
                return;
            }
            UserCenterSDK.getInstance().requestUserInfoV4(new UserInfoCallback(this, commonV4Response));
            return;
        }
        // Every code other than 200 gets the same 404 failure as a network error.
        UserCenterHttpHelper.userInfoRequestCallBack.onFail(404, "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
    }
}
