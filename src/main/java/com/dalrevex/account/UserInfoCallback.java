/*
 * Handles the user-info answer that follows an accepted ticket. A 200 answer with user data saves
 * the user together with the ticket's value through Account.saveUserInfo and reports success
 * through UserCenterHttpHelper.userInfoRequestCallBack. Errors and any other answer report failure
 * with code 404.
 */
package com.dalrevex.account;

import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.TicketModelV4;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.UserInfoData;

/** Stores the user of an accepted ticket as the local account; any other answer is a failed sign-in. */
final class UserInfoCallback extends JsonCallback<CommonV4Response<User>> {
    /**
     * The ticket answer whose data.ticket is stored with the user; its data must be non-null by
     * the time a successful answer arrives.
     */
    private final CommonV4Response<TicketModelV4> ticketResponse;

    UserInfoCallback(TicketResponseCallback ticketCallback, CommonV4Response<TicketModelV4> ticketResponse) {
        this.ticketResponse = ticketResponse;
    }

    @Override
    public void onError(Exception e) {
        UserCenterHttpHelper.userInfoRequestCallBack.onFail(404, e == null ? "" : e.getMessage());
    }

    @Override
    public void onResponse(CommonV4Response<User> response) {
        if (response == null || response.code != 200 || response.data == null) {
            UserCenterHttpHelper.userInfoRequestCallBack.onFail(404, response == null ? "" : response.msg);
            return;
        }
        User user = response.data;
        Account.saveUserInfo(user, ticketResponse.data.ticket,
                new UserInfoData(user.getPassid(), "", user.getUsername(), "", null));
        UserCenterHttpHelper.userInfoRequestCallBack.onSuccess();
    }
}
