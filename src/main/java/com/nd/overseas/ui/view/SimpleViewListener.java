package com.nd.overseas.ui.view;

/**
 * 视图事件的空实现适配类，子类仅覆写感兴趣的回调方法。
 */
public abstract class SimpleViewListener {

    /**
     * 视图显示时的回调空实现。
     */
    public void onShow() {
    }

    /**
     * 视图隐藏时的回调空实现。
     */
    public void onHide() {
    }
}
