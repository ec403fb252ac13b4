/*
 * Plain data holder for one third-party account binding: its id, nickname, type, bind flag and two
 * string fields. It is filled through setters and read by NdUserInfo when building its
 * bound-platform map and JSON.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

public class PlatformBindInfo {

  private String addTime;
  private String activityReceipt;
  private int isBind;
  private String thirdId;
  private String thirdNick;
  private int thirdType;

  public String getActivityReceipt() {
    return activityReceipt;
  }

  public String getAddTime() {
    return addTime;
  }

  public int getIsBind() {
    return isBind;
  }

  public String getThirdId() {
    return thirdId;
  }

  /**
   * Falls back to thirdId when the nickname is null or empty; for example, nick "" and id "123"
   * give "123", so NdUserInfo never stores a blank name when an id exists.
   */
  public String getThirdNick() {
    if (TextUtils.isEmpty(thirdNick)) {
      return thirdId;
    }
    return thirdNick;
  }

  public int getThirdType() {
    return thirdType;
  }

  public void setActivityReceipt(String activityReceipt) {
    this.activityReceipt = activityReceipt;
  }

  public void setAddTime(String addTime) {
    this.addTime = addTime;
  }

  public void setIsBind(int isBind) {
    this.isBind = isBind;
  }

  public void setThirdId(String thirdId) {
    this.thirdId = thirdId;
  }

  public void setThirdNick(String thirdNick) {
    this.thirdNick = thirdNick;
  }

  public void setThirdType(int thirdType) {
    this.thirdType = thirdType;
  }
}
