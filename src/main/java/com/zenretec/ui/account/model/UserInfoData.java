/*
 * An immutable value: the constructor stores the five fields and the getters hand them back
 * unchanged, with no checks, so a null nickname, avatar or vipInfo comes back as null. Membership
 * state lives in the nested VipInfoData, not here.
 */
package com.zenretec.ui.account.model;

/** The user centre's answer to a user-info request. */
public class UserInfoData {
    private int passid;
    private String userNo;
    private String nickname;
    private String avatar;
    private VipInfoData vipInfo;

    public UserInfoData(int passid, String userNo, String nickname, String avatar, VipInfoData vipInfo) {
        this.passid = passid;
        this.userNo = userNo;
        this.nickname = nickname;
        this.avatar = avatar;
        this.vipInfo = vipInfo;
    }

    public int getPassid() {
        return passid;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public VipInfoData getVipInfo() {
        return vipInfo;
    }
}
