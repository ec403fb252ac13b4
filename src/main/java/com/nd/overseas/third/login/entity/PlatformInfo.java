/*
 * Mutable holder describing one login platform: a Platform value, a class name, a display name, an
 * icon id, a top flag and an extended login callback. Every setter stores its argument without
 * checks, so nulls pass through and unset fields keep the Java defaults of null, 0 and false.
 */
package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

public class PlatformInfo {

	/**
	 * PlatformInfo does not override equals or hashCode, so collections compare instances by
	 * identity, not by these field values.
	 */
	private Platform platform;
	private String loginClassName;
	private String platformName;
    private int iconId;
    private boolean isTop;
    private ExtendLoginCallback mExtendLoginCallback;

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getLoginClassName() {
        return loginClassName;
    }

    public void setLoginClassName(String loginClassName) {
        this.loginClassName = loginClassName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public ExtendLoginCallback getExtendLoginCallback() {
        return mExtendLoginCallback;
    }

    public void setExtendLoginCallback(ExtendLoginCallback callback) {
        this.mExtendLoginCallback = callback;
    }

}
