/*
 * Gson-mapped entry of the share list in the third-party platform config. It parallels
 * LoginConfig, but holds a numeric share code and a share class name instead of a platform code
 * and a login class name. Keys missing from the JSON leave fields at 0 or null.
 */
package com.nd.overseas.third.mode;

import com.google.gson.annotations.SerializedName;

public class ShareConfig {
    @SerializedName("share")
    private int share;
    @SerializedName("appIdKey")
    private String appIdKey;
    @SerializedName("shareClassName")
    private String shareClassName;
    @SerializedName("name")
    private String name;

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getAppIdKey() {
        return appIdKey;
    }

    public void setAppIdKey(String appIdKey) {
        this.appIdKey = appIdKey;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
