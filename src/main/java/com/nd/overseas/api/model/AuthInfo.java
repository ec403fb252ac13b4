/*
 * Mutable pair of a user ID and a token, both null until their setters are called.
 */
package com.nd.overseas.api.model;

/**
 * 服务端预生成的帐号：用户名及密码
 */
public class AuthInfo {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
