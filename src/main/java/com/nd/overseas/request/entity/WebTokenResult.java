package com.nd.overseas.request.entity;

public class WebTokenResult {

    private String accessToken;
    private String resultData;

    public WebTokenResult(String accessToken, String resultData) {
        this.accessToken = accessToken;
        this.resultData = resultData;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
