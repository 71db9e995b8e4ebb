/*
 * Checks how TicketResponseCallback handles ticket answers by swapping the static
 * userInfoRequestCallBack for a recorder that writes "ok" or "code message" into results, and by
 * putting the saved one back after each test. answer builds a response whose token and ticket
 * status share one value, so either field gives the same verdict.
 */
package com.dalrevex.account;

import static org.junit.Assert.assertEquals;

import com.zendevan.library1.model.CommonV4Response;
import com.zendevan.library1.model.TicketModelV4;
import com.zendevan.library1.util.DataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketResponseCallbackTest {

    /**
     * Field initializers and the initializer block run in source order, so this reads the real
     * callback before the block below replaces it.
     */
    private final UserCenterHttpHelper.RequestCallBack original = UserCenterHttpHelper.userInfoRequestCallBack;
    private final List<String> results = new ArrayList<>();

    {
        UserCenterHttpHelper.userInfoRequestCallBack = new UserCenterHttpHelper.RequestCallBack() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFail(int code, String message) {
                results.add(code + " " + message);
            }
        };
    }

    @After
    public void restore() {
        UserCenterHttpHelper.userInfoRequestCallBack = original;
    }

    private static CommonV4Response<TicketModelV4> answer(int code, String status, String ticket) {
        CommonV4Response<TicketModelV4> response = new CommonV4Response<>();
        response.code = code;
        response.data = new TicketModelV4();
        response.data.tokenStatus = status;
        response.data.ticketStatus = status;
        response.data.ticket = ticket;
        return response;
    }

    @Test
    public void anAcceptedTicketRequestsTheUserAndARefusedOneAsksToLogInAgain() {
        new TicketResponseCallback("", "", 0).onResponse(answer(200, "1", "t-1"));
        assertEquals("t-1", DataUtil.getSharePreData(RuntimeEnvironment.getApplication(), "ticketV4"));
        // An accepted ticket is saved under ticketV4, and the recorder then holds one failure with
        // code 404.
        assertEquals(List.of("404 the user centre is not reachable"), results);

        new TicketResponseCallback("", "", 0).onResponse(answer(200, "0", "t-2"));
        assertEquals("身份验证失效，请重新登录！", ShadowToast.getTextOfLatestToast());
        // A refused ticket shows a toast and never reaches the recorder, so the count stays at the
        // earlier 1.
        assertEquals(1, results.size());
    }

    @Test
    public void anotherCodeOrANetworkErrorFailsWith404() {
        new TicketResponseCallback("", "", 0).onResponse(answer(500, "1", "t"));
        new TicketResponseCallback("", "", 0).onError(new java.io.IOException("down"));
        // A code other than 200 and a transport error both end in the same 404 failure text.
        assertEquals(List.of("404 网络请求异常，请稍后重试!", "404 网络请求异常，请稍后重试!"), results);
    }
}
