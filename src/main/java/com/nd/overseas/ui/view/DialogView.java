package com.nd.overseas.ui.view;

/**
 * 游客登录后账号密码登录界面的 presenter。
 */
public interface DialogView {

    /**
     * 游客登录。
     */
    void doGuest();

    /**
     * 校验输入并确认后用账号密码登录。
     */
    void login();
}
