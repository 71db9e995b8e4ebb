/*
 * Stores an alive counter and a last-send stamp through PreferenceStore, calls
 * checkAndResetKeepAlive and reads the counter back.
 */
package com.lorvono;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alive counter is cleared only when the last stamp is more than ten minutes old. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveHelperTest {

    @Test
    public void aStaleStampClearsTheCounterAndAFreshOneKeepsIt() {
        PreferenceStore.putLong("key_keeplive_time", 30);
        // Five minutes back is 300,000 ms, inside the limit, so the counter stays at 30.
        PreferenceStore.putLong("key_last_send_time", System.currentTimeMillis() - 5 * 60 * 1000L);
        KeepAliveHelper.checkAndResetKeepAlive();
        assertEquals(30, PreferenceStore.getLong("key_keeplive_time", 0));

        // Eleven minutes, 660,000 ms, is past the limit, so the counter drops to 0.
        PreferenceStore.putLong("key_last_send_time", System.currentTimeMillis() - 11 * 60 * 1000L);
        KeepAliveHelper.checkAndResetKeepAlive();
        assertEquals(0, PreferenceStore.getLong("key_keeplive_time", 0));
    }
}
