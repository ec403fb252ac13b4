/*
 * Gson-mapped entry of the login list in the third-party platform config. Each field takes the
 * JSON key named in its annotation, and a key absent from the JSON leaves the field at its default
 * (0 or null). These objects are filled when Gson parses the config into ThirdPlatformConfig, and
 * the setters let code build or change an entry by hand.
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

public class LoginConfig {

    @SerializedName("platform")
    private int platform;

    @SerializedName("appIdKey")
    private String appIdKey;

    @SerializedName("authClientIdKey")
    private String authClientIdKey;

    @SerializedName("loginClassName")
    private String loginClassName;

    @SerializedName("name")
    private String name;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAppIdKey() {
        return appIdKey;
    }

    public void setAppIdKey(String appIdKey) {
        this.appIdKey = appIdKey;
    }

    public String getAuthClientIdKey() {
        return authClientIdKey;
    }

    public void setAuthClientIdKey(String authClientIdKey) {
        this.authClientIdKey = authClientIdKey;
    }

    public String getLoginClassName() {
        return loginClassName;
    }

    public void setLoginClassName(String loginClassName) {
        this.loginClassName = loginClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
