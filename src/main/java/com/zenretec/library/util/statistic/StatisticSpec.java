/*
 * Sends analytics events to Logger.log with "Statistic" as the first argument. The four-argument
 * overload builds an event with column1 and extend left null and passes it to the single-event
 * form. getHeaderInfo returns ClientInfo's JSON form.
 */
package com.zenretec.library.util.statistic;

import com.google.gson.JsonObject;
import com.lorvono.ClientInfo;
import com.lorvono.Logger;

/**
 * The analytics sender. There is no analytics server: each event is written to the log.
 */
public class StatisticSpec {

    public static void sendNewEvent(StatisticEvent event) {
        // A null event is dropped without logging.
        if (event != null) {
            Logger.log("Statistic", event.toString());
        }
    }

    public static void sendNewEvent(String actionId, String type, String pageName, String position) {
        sendNewEvent(new StatisticEvent.Builder().setActionId(actionId).setType(type).setPageName(pageName)
                .setPosition(position).build());
    }

    /** The header that each event would carry: app, device and user info. */
    public static JsonObject getHeaderInfo() {
        return ClientInfo.get().toJsonObject();
    }
}
