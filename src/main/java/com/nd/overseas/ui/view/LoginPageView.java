package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 登录页面视图接口。
 */
public interface LoginPageView {

    /**
     * 显示进度条指示器。
     */
    void showProgress();

    /**
     * 显示错误提示信息。
     *
     * @param message 要显示的错误信息文本
     */
    void showError(String message);

    /**
     * 显示第三方账号信息。
     *
     * @param info 第三方登录返回的账号信息
     */
    void showThirdPartyAccount(LoginInfo info);

    /**
     * 隐藏进度条指示器。
     */
    void hideProgress();

    /**
     * 显示账号选择弹框。
     */
    void showAccountPicker();

    /**
     * 隐藏账号选择弹框。
     */
    void hideAccountPicker();

    /**
     * 清空用户名和密码输入框。
     */
    void clearInput();

    /**
     * 恢复用户名和密码输入框的内容。
     */
    void restoreInput();

    /**
     * 显示注册页面。
     */
    void showRegisterPage();
}
