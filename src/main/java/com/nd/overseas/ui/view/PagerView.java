package com.nd.overseas.ui.view;

/**
 * 第三方登录界面的 presenter。
 */
public interface PagerView {

    /**
     * 返回：回到快速登录列表或上一个对话框。
     */
    void onBack();

    /**
     * 载入登录方式列表（游客与第三方平台）。
     */
    void initLoginPlatform();

    /**
     * 用列表中指定位置的方式登录。
     *
     * @param position 列表位置
     */
    void loginItemClick(int position);

    /**
     * 打开游客登录对话框（找回游客账号）。
     */
    void openLoginDialog();
}
