/*
 * Mutable settings object for the SDK: app id and key, theme, login screen switches, a default
 * third-party login list and per-platform bind policies. Setters store values as given and getters
 * return them, apart from a few rules: setAppId also resets the forgot-password URL,
 * getPlatformBindPolicy combines the policy map with the third-login switch, and invalid reports a
 * missing id or key.
 */
package com.nd.overseas.sdk;

import android.text.TextUtils;

import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NdAppInfo {
    private int appId;
    private String appKey;
    private Map<String, String[][]> customerTextMap;
    private List<Platform> defThirdLoginList;
    private String forgetPwdUrl;
    private boolean isLite;
    private String theme;
    private boolean isDebug = false;
    private boolean showNotch = false;
    private boolean showLoginCloseIcon = true;
    private boolean showFastLogin = true;
    private boolean showThirdLogin = true;
    private boolean showGuestLogin = true;
    private boolean defaultGuestLogin = false;
    private boolean vtcLoginBehind = true;
    private boolean isGuestPay = true;
    /**
     * HashMap allows a null key; the entry under null is the one setShowBindEmailAlert writes, and
     * VTC has its own entry. Both start as ALERT in the constructor.
     */
    private Map<Platform, BindPolicy> policyMap = new HashMap();
    private MainLoginType mMainLoginType = MainLoginType.THIRD_LOGIN;
    private boolean showFastLoginList = false;
    private boolean showConfirmBeforeBind = true;
    private boolean showNonGuestBindDialog = true;
    private boolean showGuestScreenshot = true;
    private boolean showOfficialLogo = false;
    private boolean isShowPrivacyAgree = true;
    private int bindPlatformGiftRes = 0;

    public NdAppInfo() {
        this.policyMap.put(null, BindPolicy.ALERT);
        this.policyMap.put(Platform.VTC, BindPolicy.ALERT);
    }

    /**
     * Creates the list on first use and appends in order, keeping duplicates; a null or empty
     * argument changes nothing.
     */
    public void addDefaultThirdLoginList(Platform... platforms) {
        if (platforms == null || platforms.length == 0) {
            return;
        }
        if (this.defThirdLoginList == null) {
            this.defThirdLoginList = new ArrayList();
        }
        for (int i = 0; i < platforms.length; i++) {
            this.defThirdLoginList.add(platforms[i]);
        }
    }

    public int getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public int getBindPlatformGiftRes() {
        return this.bindPlatformGiftRes;
    }

    public Map<String, String[][]> getCustomerTextMap() {
        return this.customerTextMap;
    }

    /**
     * Returns the live list or null, not a copy, so changes made by the caller affect this object.
     */
    public List<Platform> getDefaultThirdLoginList() {
        return this.defThirdLoginList;
    }

    public String getForgetPwdUrl() {
        return this.forgetPwdUrl;
    }

    public MainLoginType getMainLoginType() {
        return this.mMainLoginType;
    }

    /**
     * A platform with no entry, or any platform while showThirdLogin is false, gives NONE, and
     * null looks up the null-key entry. With the defaults VTC gives ALERT, but after
     * setShowThirdLogin(false) it gives NONE.
     */
    public BindPolicy getPlatformBindPolicy(Platform platform) {
        BindPolicy policy = this.policyMap.get(platform);
        if (policy == null || !this.showThirdLogin) {
            return BindPolicy.NONE;
        }
        return policy;
    }

    public String getTheme() {
        return this.theme;
    }

    public boolean invalid() {
        // True when appKey is null or empty or appId is still 0, as it is on a new object.
        return TextUtils.isEmpty(this.appKey) || this.appId == 0;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public boolean isDefaultGuestLogin() {
        return this.defaultGuestLogin;
    }

    public boolean isDefaultThirdLoginEmpty() {
        // A null list and an empty list both count as empty.
        List<Platform> list = this.defThirdLoginList;
        return list == null || list.isEmpty();
    }

    public boolean isGuestPay() {
        return this.isGuestPay;
    }

    public boolean isLite() {
        return this.isLite;
    }

    public boolean isShowConfirmBeforeBind() {
        return this.showConfirmBeforeBind;
    }

    public boolean isShowFastLogin() {
        return this.showFastLogin;
    }

    public boolean isShowFastLoginList() {
        return this.showFastLoginList;
    }

    public boolean isShowGuestLogin() {
        return this.showGuestLogin;
    }

    public boolean isShowGuestScreenshot() {
        return this.showGuestScreenshot;
    }

    public boolean isShowLoginCloseIcon() {
        return this.showLoginCloseIcon;
    }

    public boolean isShowNonGuestBindDialog() {
        return this.showNonGuestBindDialog;
    }

    public boolean isShowOfficialLogo() {
        return this.showOfficialLogo;
    }

    public boolean isShowPrivacyAgree() {
        return this.isShowPrivacyAgree;
    }

    public boolean isShowThirdLogin() {
        return this.showThirdLogin;
    }

    public boolean isVtcLoginBehind() {
        return this.vtcLoginBehind;
    }

    public void setAllDefaultThirdLoginList() {
        // Builds the list from the registered login infos, skipping null entries; if there are
        // none, the current list is kept as it is.
        Set<LoginInfo> loginInfoSet = ThirdFacade.getLoginInfos();
        if (loginInfoSet == null || loginInfoSet.isEmpty()) {
            return;
        }
        this.defThirdLoginList = new ArrayList();
        for (LoginInfo loginInfo : loginInfoSet) {
            if (loginInfo != null) {
                this.defThirdLoginList.add(loginInfo.getPlatform());
            }
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
        // Every call replaces forgetPwdUrl: one specific id gets a fixed URL and all others get
        // null, which undoes any earlier setForgetPwdUrl, so set that afterwards.
        this.forgetPwdUrl = appId == 302007 ? "https://account.platform.example/v3/Handler/?business=Common&action=redirect&pageflag=1" : null;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBindPlatformGiftRes(int bindPlatformGiftRes) {
        this.bindPlatformGiftRes = bindPlatformGiftRes;
    }

    public void setCustomerTextMap(Map<String, String[][]> customerTextMap) {
        this.customerTextMap = customerTextMap;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setDefaultGuestLogin(boolean defaultGuestLogin) {
        this.defaultGuestLogin = defaultGuestLogin;
    }

    public void setDefaultThirdLoginList(List<Platform> defThirdLoginList) {
        // Stores the caller's list itself, so later addDefaultThirdLoginList calls append to that
        // same list.
        this.defThirdLoginList = defThirdLoginList;
    }

    public void setForgetPwdUrl(String forgetPwdUrl) {
        this.forgetPwdUrl = forgetPwdUrl;
    }

    public void setGuestPay(boolean guestPay) {
        this.isGuestPay = guestPay;
    }

    public void setLite(boolean lite) {
        this.isLite = lite;
    }

    public void setMainLoginType(MainLoginType mainLoginType) {
        this.mMainLoginType = mainLoginType;
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        // True stores ALERT and false stores NONE under the null key, which
        // getPlatformBindPolicy(null) then reads.
        this.policyMap.put(null, showBindEmailAlert ? BindPolicy.ALERT : BindPolicy.NONE);
    }

    public void setShowConfirmBeforeBind(boolean showConfirmBeforeBind) {
        this.showConfirmBeforeBind = showConfirmBeforeBind;
    }

    public void setShowFastLogin(boolean showFastLogin) {
        this.showFastLogin = showFastLogin;
    }

    public void setShowFastLoginList(boolean showFastLoginList) {
        this.showFastLoginList = showFastLoginList;
    }

    public void setShowGuestLogin(boolean showGuestLogin) {
        this.showGuestLogin = showGuestLogin;
    }

    public void setShowGuestScreenshot(boolean showGuestScreenshot) {
        this.showGuestScreenshot = showGuestScreenshot;
    }

    public void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        this.showLoginCloseIcon = showLoginCloseIcon;
    }

    public void setShowNonGuestBindDialog(boolean showNonGuestBindDialog) {
        this.showNonGuestBindDialog = showNonGuestBindDialog;
    }

    public void setShowNotch(boolean showNotch) {
        this.showNotch = showNotch;
    }

    public void setShowOfficialLogo(boolean showOfficialLogo) {
        this.showOfficialLogo = showOfficialLogo;
    }

    public void setShowPrivacyAgree(boolean showPrivacyAgree) {
        this.isShowPrivacyAgree = showPrivacyAgree;
    }

    public void setShowThirdLogin(boolean showThirdLogin) {
        this.showThirdLogin = showThirdLogin;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setVtcBindPolicy(BindPolicy bindPolicy) {
        // A null policy is stored as given and then read back as NONE.
        this.policyMap.put(Platform.VTC, bindPolicy);
    }

    public void setVtcLoginBehind(boolean vtcLoginBehind) {
        this.vtcLoginBehind = vtcLoginBehind;
    }

    public boolean showNotch() {
        return this.showNotch;
    }
}
