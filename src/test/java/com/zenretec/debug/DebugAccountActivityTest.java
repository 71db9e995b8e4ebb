/*
 * Drives DebugAccountActivity through its account rows and buttons. A stored pass id of 5 must
 * show up in the list, and debugButton1 must start the SDK's login screen. After debugButton3, the
 * rows must show uid 0. rows() re-reads the list each time, so every check sees the current data.
 */
package com.zenretec.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.UserCenterSDK;
import com.zenretec.R;
import com.zenretec.ui.account.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugAccountActivityTest {

    /**
     * The RecyclerView is not laid out by a real window here, so it is measured unspecified and
     * laid out at 1000x4000 to make it bind rows. Only rows that fit in that height are read, each
     * as its infoText line.
     */
    private static String rows(DebugAccountActivity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.infoText)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void theScreenListsTheAccountAndItsButtonsAct() {
        Account.setUserInfo(Account.KEY_PASS_ID, 5);
        DebugAccountActivity page = Robolectric.setupActivity(DebugAccountActivity.class);
        // The row text is also the assertion message, so a failure prints what the screen showed.
        assertTrue(rows(page), rows(page).contains("50uid: \"5\"") && rows(page).contains("ticketInSDK: \"\""));

        page.findViewById(R.id.debugButton1).performClick();
        assertEquals(UserCenterSDK.LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.debugButton3).performClick();
        assertTrue(rows(page), rows(page).contains("50uid: \"0\""));
    }
}
