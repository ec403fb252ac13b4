/*
 * Maps third-party platform codes to constants and display names. getPlatform scans all values in
 * order and returns null for a code with no match, such as 0.
 */
package com.nd.overseas.third.login.entity;

/**
 * 第三方平台，code为服务端的ThirdPlatformType
 */
public enum Platform {
    /**
     * NONE uses -1, so getPlatform(-1) returns NONE rather than null.
     */
    NONE(-1, "None"),
    FACEBOOK(1, "Facebook"),
    GOOGLE(2, "Google"),
    WE_CHAT(3, "WeChat"),
    LINE(4, "Line"),
    INSTAGRAM(5, "Instagram"),
    VTC(6, "VTC"),
    GOOGLE_GAME(7, "GoogleGame"),
    VK(8, "VK");

    private final int code;
    private final String name;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * @return 未知的code返回null
     */
    public static Platform getPlatform(int code) {
        for (Platform platform : values()) {
            if (platform.code == code) {
                return platform;
            }
        }
        return null;
    }
}
