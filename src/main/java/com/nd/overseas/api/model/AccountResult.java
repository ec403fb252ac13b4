/*
 * Holds three strings from an account result; getToken and getQueryString return the fields stored
 * as accessToken and resultData.
 */
package com.nd.overseas.api.model;

public class AccountResult {

    private String accessToken;
    private String resultData;
    private String activityReceipt;

    /**
     * Any argument may be null, since nothing is checked.
     */
    public AccountResult(String accessToken, String resultData, String activityReceipt) {
        this.accessToken = accessToken;
        this.resultData = resultData;
        this.activityReceipt = activityReceipt;
    }

    public String getToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getQueryString() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public String getActivityReceipt() {
        // The receipt has no setter, so only the constructor sets it.
        return activityReceipt;
    }
}
