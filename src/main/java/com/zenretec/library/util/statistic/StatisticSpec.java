package com.zenretec.library.util.statistic;

import com.google.gson.JsonObject;
import com.lorvono.ClientInfo;
import com.lorvono.Logger2;

/**
 * The analytics sender. There is no analytics server: each event is written to the log.
 */
public class StatisticSpec {

    public static void sendNewEvent(StatisticEvent event) {
        if (event != null) {
            Logger2.log("Statistic", event.toString());
        }
    }

    /** The header that each event would carry: app, device and user info. */
    public static JsonObject getHeaderInfo() {
        return ClientInfo.get().toJsonObject();
    }
}
