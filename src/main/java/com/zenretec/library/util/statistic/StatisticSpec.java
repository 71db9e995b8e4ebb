package com.zenretec.library.util.statistic;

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
}
