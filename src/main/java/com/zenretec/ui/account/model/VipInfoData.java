/*
 * Holds the membership fields as given. isVip returns the int code itself, not a boolean, so
 * callers compare it with 0, 1 or 2 rather than test it.
 */
package com.zenretec.ui.account.model;

/** The membership part of the user centre's answer; isvip is 0 (none), 1 (member) or 2 (expired). */
public class VipInfoData {
    private int isvip;
    private String startTime;
    private String endTime;

    public VipInfoData(int isvip, String startTime, String endTime) {
        this.isvip = isvip;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int isVip() {
        return isvip;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
