package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 账号登录界面的 presenter。
 */
public interface LoginPageView {

    /**
     * 返回：回到快速登录列表或关闭对话框。
     */
    void onBack();

    /**
     * 载入登录历史，填入指定账号。
     *
     * @param userName 要填入的账号
     */
    void loadLoginHistory(String userName);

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
     * 游客登录。
     */
    void doGuest();

    /**
     * 校验输入并用账号密码登录。
     */
    void login();

    /**
     * 打开第三方登录对话框。
     */
    void doThirdLogin();

    /**
     * 打开忘记密码页面。
     */
    void openForgetPassword();

    /**
     * 打开注册对话框。
     */
    void doRegister();
}
