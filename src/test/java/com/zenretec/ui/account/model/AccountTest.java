/*
 * Checks that a user-centre answer saved through saveUserInfo creates a local account, and that
 * VIP status comes from the isvip value. signIn is static so that other test classes can call it
 * to put a signed-in user in place before opening pages that gate work on VIP status.
 */
package com.zenretec.ui.account.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendevan.library1.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Saves user 7 with a ticket and a phone number. The first test expects isvip 1 to read as VIP
     * and 2 as a member with an expiry but not a VIP, and other tests pass 0 for a signed-in
     * non-VIP.
     */
    public static void signIn(int isvip) {
        Account.saveUserInfo(new User(7, "13800000000", "user7"), "ticket-7",
                new UserInfoData(7, "u7", "nick", "", new VipInfoData(isvip, "2026-01-01", "2027-01-01")));
    }

    @Test
    public void theUserCentresAnswerMakesALocalAccount() {
        assertFalse(Account.isLocalExisted());
        signIn(2);
        assertTrue(Account.isLocalExisted());
        assertTrue(Account.hasPhone());
        assertTrue(Account.isMemberWithExpire());
        assertFalse(Account.isVip());
        signIn(1);
        assertTrue(Account.isVip());
    }

    @Test
    public void anAnswerForAnotherUserKeepsNoTicketAndNoPhone() {
        signIn(1);
        // The info's id 9 differs from the user's id 8. The expected result is that the pass id is
        // taken from the info while no local account, phone or VIP status is kept.
        Account.saveUserInfo(new User(8, "0", "other"), "ticket-8", new UserInfoData(9, "u9", "n", "", null));
        assertEquals(9, Account.getPassId());
        assertFalse(Account.isLocalExisted());
        assertFalse(Account.hasPhone());
        assertFalse(Account.isVip());
        signIn(1);
        // A null info resets the pass id to 0 and drops the local account, even though the user is
        // the matching user 7.
        Account.saveUserInfo(new User(7, "13800000000", "user7"), "ticket-7", null);
        assertEquals(0, Account.getPassId());
        assertFalse(Account.isLocalExisted());
    }
}
