/*
 * Gson model of one share entry, holding an integer share value and a class name from the JSON
 * keys share and shareClassName.
 */
package com.nd.overseas.platform;

import com.google.gson.annotations.SerializedName;

public class ShareConfig {
    @SerializedName("share")
    private int share;

    @SerializedName("shareClassName")
    private String shareClassName;

    public int getShare() {
        return share;
    }

    public String getShareClassName() {
        return shareClassName;
    }
}
