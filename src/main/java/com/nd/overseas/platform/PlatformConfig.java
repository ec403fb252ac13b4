/*
 * Gson model holding the login and share entry lists from the JSON keys login and share; either
 * list is null when its key is absent.
 */
package com.nd.overseas.platform;

import com.nd.overseas.third.mode.LoginConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlatformConfig {
    @SerializedName("login")
    private List<LoginConfig> login;

    @SerializedName("share")
    private List<ShareConfig> share;

    public List<LoginConfig> getLogin() {
        return login;
    }

    public List<ShareConfig> getShare() {
        return share;
    }

}
