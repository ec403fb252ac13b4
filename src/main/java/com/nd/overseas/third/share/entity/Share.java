/*
 * Maps share-platform codes 1 and 2 to constants. getShare scans the values and returns null for
 * any other code, so callers must check for null.
 */
package com.nd.overseas.third.share.entity;

/**
 * 分享平台，code与third_platform_info中share的取值一致
 */
public enum Share {
    FACEBOOK(1),
    WHATSAPP(2);

    private final int code;

    Share(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return 未知的code返回null
     */
    public static Share getShare(int code) {
        for (Share share : values()) {
            if (share.code == code) {
                return share;
            }
        }
        return null;
    }
}
