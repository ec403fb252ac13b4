/*
 * Holds the optional settings passed to AnalyticsManager.init. Its checkConfig reads env, appId,
 * appKey, channel and deviceType, and each non-empty value overrides the manifest value already in
 * ConstantParam; the object is then handed to the session start. Both constructors set the policy
 * to PostPolicy.DEFAULT, and env starts at 0.
 */
package com.nd.analytics.sdk.config;

public class AnalyConfig {

    private PostPolicy policy;

    /**
     * Defaults to 0; checkConfig maps 1 and 2 to their own endpoints and every other value to the
     * default endpoint.
     */
    private int env;

    private String externalSdkVersion;

    private String externalSdkSessionId;

    /**
     * A null or empty id keeps the ND_ANALY_APPID value read from the manifest.
     */
    private String appId;

    private String appKey;

    private String channel;

    /**
     * If left empty, checkConfig uses DEVICE_TYPE_PHONE unless ConstantParam already holds a
     * device type.
     */
    private String deviceType;

    public String extra;

    public AnalyConfig() {
        policy = PostPolicy.DEFAULT;
    }

    public AnalyConfig(String appId, String appKey, String channel, String deviceType) {
        policy = PostPolicy.DEFAULT;

        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.deviceType = deviceType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public PostPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(PostPolicy policy) {
        this.policy = policy;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }

    public void setExternalSdkSessionId(String externalSdkSessionId) {
        this.externalSdkSessionId = externalSdkSessionId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
