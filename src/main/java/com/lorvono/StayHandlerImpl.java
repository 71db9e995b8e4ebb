/*
 * Limits the home-stay checks of AbsHomeStayHandler to two tab types, and checks only while a home
 * tab exists. Each time the base class asks whether a stay is allowed, one statistics event is
 * sent, and the answer is always no.
 */
package com.lorvono;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

/** The debug build's stay checker: an idle stay on either home tab is counted once, then checking stops. */
public class StayHandlerImpl extends AbsHomeStayHandler {
    @Override
    protected boolean isTypeSupported(int type) {
        // Every other tab type is left out of the check.
        return type == TYPE_CLEAN || type == TYPE_OTHER;
    }

    @Override
    protected boolean isStayAllowed() {
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("stay").setType("home")
                .setPageName(getHomeTab() == null ? "none" : "home").build());
        return false;
    }

    @Override
    protected boolean isCheckEnabled() {
        return getHomeTab() != null;
    }
}
