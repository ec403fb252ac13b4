/*
 * Holds the signed-in account's identity, session and third-party binding data, and offers a
 * toJson view for callers. Bound accounts are recorded in two places that are kept in step:
 * addHasBindPlatform appends to hasBindPlatformList and records the nickname in thirdAccountList,
 * and cleanHasBindPlatform empties both. Both lists stay null until their first add, while
 * thirdAccountList is created on demand by getThirdAccountList or clear.
 */
package com.nd.overseas.sdk;

import com.nd.overseas.third.login.entity.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdUserInfo {

  private String uin;
  private String sessionId;
  private String userName;
  private String payUserName;
  private String nickName;
  private String email;
  private String pwd;
  private boolean isGuest;
  private String thirdPlatformOpenId;
  private int thirdPlatformType;
  /**
   * Maps each platform to the nickname of its bound account; there is one entry per platform, so a
   * later binding of the same platform replaces the earlier nickname while the list keeps both.
   */
  private HashMap<Platform, String> thirdAccountList;
  private int bindThirdPlatformType;
  private String userCode;
  private int isNewUser;
  private int userSource;
  private String passpodStatus;
  private List<PlatformBindInfo> hasBindPlatformList;
  private List<PlatformBindInfo> unBinPlatformList;

  /**
   * Built from hasBindPlatformList, not from thirdAccountList, so bindings with unrecognized
   * platform types still appear here. Null entries, and entries whose put throws, are skipped one
   * by one. A null or empty list gives an empty array.
   */
  private JSONArray getThirdAccountJsonArray() {
    JSONArray resultJsonArray = new JSONArray();

    if (hasBindPlatformList != null && !hasBindPlatformList.isEmpty()) {
      for (PlatformBindInfo platformBindInfo : hasBindPlatformList) {
        try {
          if (platformBindInfo == null) {
            continue;
          }
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("UserName", platformBindInfo.getThirdNick());
          jsonObject.put("OpenId", platformBindInfo.getThirdId());
          jsonObject.put("PlatformType", platformBindInfo.getThirdType());
          resultJsonArray.put(jsonObject);
        } catch (Exception e) {
        }
      }
    }
    return resultJsonArray;
  }

  public void addHasBindPlatform(PlatformBindInfo info) {
    if (info == null) {
      return;
    }

    if (hasBindPlatformList == null) {
      hasBindPlatformList = new ArrayList<>();
    }
    hasBindPlatformList.add(info);

    // Platform.getPlatform can yield null for an unrecognized type; such an entry is kept in the
    // list but gets no map entry.
    Platform platform = Platform.getPlatform(info.getThirdType());
    if (platform != null) {
      getThirdAccountList().put(platform, info.getThirdNick());
    }
  }

  public void addUnBindPlatform(PlatformBindInfo info) {
    if (info == null) {
      return;
    }

    if (unBinPlatformList == null) {
      unBinPlatformList = new ArrayList<>();
    }
    unBinPlatformList.add(info);
  }

  public void cleanUnBindPlatform() {
    if (unBinPlatformList != null) {
      unBinPlatformList.clear();
    }
  }

  public void cleanHasBindPlatform() {
    if (hasBindPlatformList != null) {
      hasBindPlatformList.clear();
    }

    if (thirdAccountList != null) {
      thirdAccountList.clear();
    }
  }

  /**
   * Resets identity and session fields and all binding data. It leaves pwd, thirdPlatformOpenId,
   * thirdPlatformType, userCode, isNewUser, userSource, passpodStatus and bindThirdPlatformType as
   * they were. Afterwards thirdAccountList is non-null and empty.
   */
  public void clear() {
    uin = null;
    sessionId = null;
    userName = null;
    payUserName = null;
    nickName = null;
    email = null;
    isGuest = false;
    if (thirdAccountList == null) {
      thirdAccountList = new HashMap<>();
    } else {
      thirdAccountList.clear();
    }

    cleanUnBindPlatform();
    cleanHasBindPlatform();
  }

  public int getBindThirdPlatformType() {
    return bindThirdPlatformType;
  }

  public String getEmail() {
    return email;
  }

  /**
   * Returns the live list, or null if nothing was ever added.
   */
  public List<PlatformBindInfo> getHasBindPlatformList() {
    return hasBindPlatformList;
  }

  public int getIsNewUser() {
    return isNewUser;
  }

  public String getNickName() {
    return nickName;
  }

  public String getPasspodStatus() {
    return passpodStatus;
  }

  public String getPayUserName() {
    return payUserName;
  }

  /**
   * Types of -1 and below map to Platform.NONE; anything else goes through Platform.getPlatform. A
   * fresh instance with the default type 0 is therefore looked up rather than reported as NONE.
   */
  public Platform getPlatform() {
    if (thirdPlatformType <= -1) {
      return Platform.NONE;
    }
    return Platform.getPlatform(thirdPlatformType);
  }

  public String getPwd() {
    return pwd;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * Never returns null and hands out the live map, so edits made by callers change this object.
   */
  public HashMap<Platform, String> getThirdAccountList() {
    if (thirdAccountList == null) {
      thirdAccountList = new HashMap<>();
    }
    return thirdAccountList;
  }

  public String getThirdPlatformOpenId() {
    return thirdPlatformOpenId;
  }

  public int getThirdPlatformType() {
    return thirdPlatformType;
  }

  public String getUin() {
    return uin;
  }

  public List<PlatformBindInfo> getUnBinPlatformList() {
    return unBinPlatformList;
  }

  public String getUserCode() {
    return userCode;
  }

  public String getUserName() {
    return userName;
  }

  public int getUserSource() {
    return userSource;
  }

  public boolean isGuest() {
    return isGuest;
  }

  public void setBindThirdPlatformType(int bindThirdPlatformType) {
    this.bindThirdPlatformType = bindThirdPlatformType;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setGuest(boolean guest) {
    isGuest = guest;
  }

  public void setIsNewUser(int isNewUser) {
    this.isNewUser = isNewUser;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setPasspodStatus(String passpodStatus) {
    this.passpodStatus = passpodStatus;
  }

  public void setPayUserName(String payUserName) {
    this.payUserName = payUserName;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setThirdPlatformOpenId(String thirdPlatformOpenId) {
    this.thirdPlatformOpenId = thirdPlatformOpenId;
  }

  public void setThirdPlatformType(int thirdPlatformType) {
    this.thirdPlatformType = thirdPlatformType;
  }

  public void setUin(String uin) {
    this.uin = uin;
  }

  public void setUserCode(String userCode) {
    this.userCode = userCode;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setUserSource(int userSource) {
    this.userSource = userSource;
  }

  /**
   * With Android's org.json, putting a null String removes the key, so unset string fields are
   * absent rather than null. bindThirdPlatformType is not written, and ThirdAccountList comes from
   * getThirdAccountJsonArray. Any exception makes the whole method return null.
   */
  public JSONObject toJson() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("uin", uin);
      jsonObject.put("sessionId", sessionId);
      jsonObject.put("userName", userName);
      jsonObject.put("payUserName", payUserName);
      jsonObject.put("nickName", nickName);
      jsonObject.put("email", email);
      jsonObject.put("isGuest", isGuest);
      jsonObject.put("pwd", pwd);
      jsonObject.put("thirdPlatformOpenId", thirdPlatformOpenId);
      jsonObject.put("thirdPlatformType", thirdPlatformType);
      jsonObject.put("passpodStatus", passpodStatus);
      jsonObject.put("ThirdAccountList", getThirdAccountJsonArray());
      jsonObject.put("isNewUser", isNewUser);
      jsonObject.put("userSource", userSource);
      jsonObject.put("userCode", userCode);
      return jsonObject;
    } catch (Exception e) {
      return null;
    }
  }
}
