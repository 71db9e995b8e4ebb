/*
 * Keeps the signed-in user's account fields as key–value entries in a single SharedPrefs store
 * named "account", with typed getters and setters over it. saveUserInfo(UserInfoData) is the
 * central write: a null user wipes every key through clear. When the pass id changes, it first
 * drops the phone, user name and ticket held for the previous user. The three-argument
 * saveUserInfo adds the ticket, phone and user name only when the network user and the local user
 * share one pass id. Membership is read back from the int stored under "isvip".
 */
package com.zenretec.ui.account.model;

import android.text.TextUtils;

import com.lorvono.SharedPrefs;
import com.zendevan.library1.model.User;

public class Account {
  /**
   * Name of the store that every getter and setter in this class reads from and writes to.
   */
  private static final String MMKV_ACCOUNT = "account";
  public static final String KEY_PASS_ID = "passid";
  public static final String KEY_USER_NO = "userno";
  public static final String KEY_TICKET = "Ticket";
  public static final String KEY_PHONE = "phone";
  public static final String KEY_NICK_NAME = "nickname";
  public static final String KEY_AVATAR = "avatar";
  public static final String KEY_USER_NAME = "username";
  public static final String KEY_IS_VIP = "isvip";
  public static final String KEY_VIP_START_DATE = "vipstartdate";
  public static final String KEY_VIP_END_DATE = "vipenddate";



  /**
   * Removes each of the ten KEY_ constants declared above, so no account field survives a sign-out
   * through this method.
   */
  public static void clear() {
    removeUserInfo(KEY_PHONE);
    removeUserInfo(KEY_PASS_ID);
    removeUserInfo(KEY_NICK_NAME);
    removeUserInfo(KEY_IS_VIP);
    removeUserInfo(KEY_VIP_START_DATE);
    removeUserInfo(KEY_VIP_END_DATE);
    removeUserInfo(KEY_TICKET);
    removeUserInfo(KEY_USER_NAME);
    removeUserInfo(KEY_AVATAR);
    removeUserInfo(KEY_USER_NO);
  }

  private static boolean isKeyExist(String key){
    return SharedPrefs.contains(MMKV_ACCOUNT,key);
  }

  public static boolean getBooleanUserInfo(String key, boolean defaultValue) {
    return SharedPrefs.getBoolean(MMKV_ACCOUNT, key, defaultValue);
  }

  public static int getIntUserInfo(String key, int defaultValue) {
    return SharedPrefs.getInt(MMKV_ACCOUNT, key, defaultValue);
  }

  public static long getLongUserInfo(String key, long defaultValue) {
    return SharedPrefs.getLong(MMKV_ACCOUNT, key, defaultValue);
  }

  public static int getPassId(){
    return getIntUserInfo(KEY_PASS_ID,0);
  }

  /**
   * A missing key reads as the empty string, so callers test with TextUtils.isEmpty rather than
   * against null.
   */
  public static String getUserInfo(String name) {
    return SharedPrefs.getString(MMKV_ACCOUNT, name, "");
  }

  public static boolean hasPhone(){
    return !TextUtils.isEmpty(getUserInfo(KEY_PHONE));
  }

  /**
   * A local session counts as present only when a non-empty ticket is stored and the pass id is
   * non-zero; a missing pass id reads as 0.
   */
  public static boolean isLocalExisted(){
    return !TextUtils.isEmpty(getUserInfo(KEY_TICKET)) && getIntUserInfo(KEY_PASS_ID,0) != 0;
  }

  /**
   * 是否是会员（isvip 为 1 或 2）
   */
  public static boolean isMemberWithExpire(){
    // For isvip 2, this returns true while isVip returns false; a missing key reads as 0, and then
    // both return false.
    int isvip = getIntUserInfo(KEY_IS_VIP, 0);
    return isvip == 1 || isvip == 2;
  }

  /**
   * 是否是会员（isvip 为 1）
   */
  public static boolean isVip(){
    boolean isVip = false;
    try{
      isVip = getIntUserInfo(KEY_IS_VIP, 0) == 1;
    } catch (Exception e) {}
    return isVip;
  }

  public static void removeUserInfo(String key) {
    SharedPrefs.remove(MMKV_ACCOUNT, key);
  }

  public static void saveUserInfo(User netUser, String ticket, UserInfoData user) {
    // This runs before the pass-id check, so the profile is saved (or cleared, for a null user)
    // even when the method returns early. For example, with netUser passid 5 and user passid 7,
    // only the profile for 7 is written, with no ticket, phone or user name.
    saveUserInfo(user);
    if (netUser == null || user == null || netUser.getPassid() != user.getPassid()) {
      return;
    }
    setUserInfo(KEY_TICKET, ticket);
    saveUserPhone(netUser.getPhone());
    setUserInfo(KEY_USER_NAME, netUser.getUsername());
  }

  public static void saveUserPhone(String phone) {
    // "0" is treated like an empty phone: the stored key is removed instead of being set.
    if (TextUtils.isEmpty(phone)||"0".equals(phone)) {
      removeUserInfo(KEY_PHONE);
    } else {
      setUserInfo(KEY_PHONE, phone);
    }
  }

  public static void saveVipInfo(VipInfoData vipInfoData){
    // A null vip info removes all three vip keys, so isVip and isMemberWithExpire then read the
    // default 0.
    if(vipInfoData == null){
      removeUserInfo(KEY_IS_VIP);
      removeUserInfo(KEY_VIP_START_DATE);
      removeUserInfo(KEY_VIP_END_DATE);
    }else{
      setUserInfo(KEY_IS_VIP,vipInfoData.isVip());
      setUserInfo(KEY_VIP_START_DATE,vipInfoData.getStartTime());
      setUserInfo(KEY_VIP_END_DATE,vipInfoData.getEndTime());
    }
  }

  public static void saveUserInfo(UserInfoData user) {
    if(user == null){
      clear();
      return;
    }
    if(getPassId() != user.getPassid()){
      removeUserInfo(KEY_PHONE);
      removeUserInfo(KEY_USER_NAME);
      removeUserInfo(KEY_TICKET);
    }
    setUserInfo(KEY_PASS_ID, user.getPassid());
    setUserInfo(KEY_USER_NO, user.getUserNo());
    setUserInfo(KEY_NICK_NAME, user.getNickname());
    setUserInfo(KEY_AVATAR, user.getAvatar());
    saveVipInfo(user.getVipInfo());
  }

  public static void setUserInfo(String key, String value) {
    // A null value leaves any existing entry in place rather than deleting it; deletion goes
    // through removeUserInfo.
    if(value == null)return;
    SharedPrefs.putString(MMKV_ACCOUNT, key, value);
  }

  public static void setUserInfo(String key, int value) {
    SharedPrefs.putInt(MMKV_ACCOUNT, key, value);
  }

  public static void setUserInfo(String key, long value) {
    SharedPrefs.putLong(MMKV_ACCOUNT, key, value);
  }

  public static void setUserInfo(String key, boolean value) {
    SharedPrefs.putBoolean(MMKV_ACCOUNT, key, value);
  }

}
