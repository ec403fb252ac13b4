/*
 * Three main login modes; NdAppInfo defaults to THIRD_LOGIN.
 */
package com.nd.overseas.sdk;

public enum MainLoginType {
    THIRD_LOGIN,
    ACCOUNT,
    REGISTER
}
