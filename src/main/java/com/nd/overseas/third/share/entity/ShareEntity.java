/*
 * Holds one mutable content string, read and written through a plain getter and setter.
 */
package com.nd.overseas.third.share.entity;

/**
 * 分享实体类
 */
public class ShareEntity {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(final String pContent) {
        content = pContent;
    }

    public void applyShare(final Share pShare) {
    }
}
