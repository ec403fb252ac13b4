package com.nd.overseas.ui.view;

/**
 * 确认对话框的按钮回调，子类仅覆写感兴趣的方法。
 */
public abstract class SimpleViewListener {

    /**
     * 点击取消。
     */
    public void cancel() {
    }

    /**
     * 点击确认。
     */
    public void confirm() {
    }
}
