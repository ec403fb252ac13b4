/*
 * Plain holder that pairs a Share value with a class name string. It has no behavior beyond its
 * getters and setters, and both fields start null.
 */
package com.nd.overseas.third.share.entity;

public class ShareInfo {
    private Share share;
    private String shareClassName;

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }
}
