/*
 * Checks that GsonUtils maps a remote-config JSON onto ConfigEntity: the trialMode boolean and
 * both lists come through, and each empty object counts as one list entry.
 */
package com.zenretec.data.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvono.GsonUtils;

import org.junit.Test;

public class ConfigEntityTest {

    @Test
    public void theRemoteConfigParses() {
        ConfigEntity config = GsonUtils.fromJson("{\"trialMode\":true,\"notification\":[\"clean\",\"boost\"],"
                + "\"bottomTabConfig\":[{},{}],\"switchList\":{}}", ConfigEntity.class);
        assertTrue(config.getTrialMode());
        assertEquals(2, config.getNotification().size());
        assertEquals(2, config.getBottomTabConfig().size());
    }
}
