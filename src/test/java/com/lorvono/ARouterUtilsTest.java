/*
 * Drives ARouterUtils under Robolectric. checkVipSimple is called from a fresh activity and judged
 * by the activity it starts and by the booleans it passes to answers, which accumulate across the
 * calls of one test. The gate sends a signed-out user to the login page, sends the account from
 * signIn(0) to the RN pay page, and lets the account from signIn(1) through. With a purchase
 * marked paid it shows a dialog instead. dealDeeplink is checked for links of other hosts and for
 * query decoding.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zendevan.UserCenterSDK;
import com.zenretec.billing.BillingService;
import com.zenretec.rn.RNActivity;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.AccountTest;
import com.zenretec.ui.home.tools.activity.RulerToolActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARouterUtilsTest {

    private final List<Boolean> answers = new ArrayList<>();

    /**
     * Idles the main looper so that work the gate posted runs before the started activity is read;
     * null means nothing was started.
     */
    private Intent gate() {
        Activity top = Robolectric.setupActivity(Activity.class);
        ARouterUtils.checkVipSimple(top, "RulerToolActivity", answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Paid is static state, so it is reset for the next test.
     */
    @After
    public void unpaid() {
        BillingService.setPaid(false);
    }

    @Test
    public void theGateAsksForLoginThenPaymentAndLetsAVipThrough() {
        assertEquals(UserCenterSDK.LoginActivity.class.getName(), gate().getComponent().getClassName());
        AccountTest.signIn(0);
        Intent pay = gate();
        assertEquals(RNActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Pay", pay.getStringExtra("pageTag"));
        assertEquals("RulerToolActivity", pay.getStringExtra("pageFrom"));
        AccountTest.signIn(1);
        assertNull(gate());
        // One answer per gate call: false, false, then true once the account passes.
        assertEquals(List.of(false, false, true), answers);

        RulerToolActivity.launch();
        assertEquals(RulerToolActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidPurchaseOffersTheDialogWhoseConfirmUnlocks() {
        AccountTest.signIn(0);
        BillingService.setPaid(true);
        assertNull(gate());
        // Button 1 confirms: the answer is true and the account becomes VIP.
        clickButton(1);
        assertEquals(List.of(true), answers);
        assertTrue(Account.isVip());

        AccountTest.signIn(0);
        assertNull(gate());
        // Paid is still set from above, so the dialog comes again; button 0 declines, answers
        // false and opens the RN page.
        clickButton(0);
        assertEquals(List.of(true, false), answers);
        assertEquals(RNActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reaches the buttons by position: the first child of the content view, then the child at
     * index inside that view's second child, so any change in the dialog layout breaks this.
     */
    private static void clickButton(int index) {
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        ((android.view.ViewGroup) root.getChildAt(1)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deepLinksOfTheAppCarryTheirQueryAndOthersAreIgnored() {
        ARouterUtils.dealDeeplink("https://example.org/activity/rn?pageTag=x");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The empty pageFrom arrives as null, and the percent-encoded extras arrive decoded.
        ARouterUtils.dealDeeplink("app://com.stonehill.clean.qlgj/activity/rn?pageTag=Home&pageFrom=&extras=%7B%22a%22%3A1%7D");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RNActivity page = Robolectric.buildActivity(RNActivity.class, intent).setup().get();
        assertEquals("Home", page.pageTag);
        assertNull(page.pageFrom);
        assertEquals("{\"a\":1}", page.extras);
    }
}
