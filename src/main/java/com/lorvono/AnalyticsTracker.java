/*
 * Singleton that sums consent-dialog time across calls and keeps the last home create-to-resume
 * duration, joining both into the launch info string. reset zeroes both figures but leaves the
 * public timestamps alone.
 */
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
        // Adds rather than replaces, so a dialog shown twice, for 300 ms and then 500 ms, gives
        // 800.
        dialogDuration += duration;
        Logger.log("AnalyticsTracker", "consent dialog open " + dialogDuration + " ms");
    }

    /** When the home screen was created and last resumed. */
    public long homeCreateTime, homeResumeTime;
    private long resumeDuration;

    /** How long the home screen took from its creation to its first resume. */
    public void recordResumeDuration(long duration) {
        resumeDuration = duration;
    }

    public String getLaunchInfo() {
        return "resume=" + resumeDuration + ",dialog=" + dialogDuration;
    }

    public void reset() {
        resumeDuration = 0;
        dialogDuration = 0;
    }
}
