package com.lorvono;

/** Launch timings: the time the user spent in the first-run consent dialog is kept apart from the launch time. */
public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private long dialogDuration;
    /** When the WeChat page was last shown. */
    public long lastShowTime;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void recordDuration(long duration) {
        dialogDuration += duration;
        Logger2.log("AnalyticsTracker", "consent dialog open " + dialogDuration + " ms");
    }
}
