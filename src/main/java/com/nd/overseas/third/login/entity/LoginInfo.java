/*
 * Mutable holder for one configured third-party login: its platform, handler class name and app
 * id, plus a type, an enabled flag and an extension callback. ThirdLoginManager fills only
 * platform, app id and class name, then uses each instance as a hash map key. equals and hashCode
 * are not overridden here, so a lookup matches only that same instance and never an equal-looking
 * copy.
 */
package com.nd.overseas.third.login.entity;

import com.nd.overseas.sdk.ExtendLoginCallback;

public class LoginInfo {

    /**
     * 平台
     */
    private Platform platform;
    /**
     * 类名
     */
    private String className;

    /**
     * app id
     */
    private String appId;

    /**
     * 登录类型
     */
    private int type;

    /**
     * 是否有效
     */
    private boolean enabled;

    /**
     * Not set by the login manager. It stays null unless a caller sets it.
     */
    private ExtendLoginCallback callback;

    public void setPlatform(final Platform platform) {
        this.platform = platform;
    }

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public String getClassName() {
        return className;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ExtendLoginCallback getCallback() {
        return callback;
    }

    public void setCallback(ExtendLoginCallback callback) {
        this.callback = callback;
    }
}
