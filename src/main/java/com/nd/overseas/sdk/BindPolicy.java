/*
 * Three bind prompt levels; NdAppInfo reports NONE when no policy applies.
 */
package com.nd.overseas.sdk;

public enum BindPolicy {
    NONE,
    ALERT,
    FORCE
}
