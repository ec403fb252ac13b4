package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 精简版第三方登录界面的 presenter。
 */
public interface ProfileView {

    /**
     * 返回：回到快速登录列表或关闭对话框。
     */
    void onBack();

    /**
     * 用指定的第三方平台登录。
     *
     * @param info 第三方平台
     */
    void doThirdPlatformLogin(LoginInfo info);

    /**
     * 载入第三方登录列表。
     */
    void loadThirdLoginList();

    /**
     * 打开游客登录对话框。
     */
    void doGuest();
}
