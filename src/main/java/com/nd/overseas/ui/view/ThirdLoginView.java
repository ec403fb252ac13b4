package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 第三方登录 View 接口。
 */
public interface ThirdLoginView {

    /**
     * 显示第三方登录错误信息。
     */
    void showThirdLoginError();

    /**
     * 展示并绑定第三方账号信息。
     *
     * @param info 第三方登录返回的账号信息实体
     */
    void bindThirdAccount(LoginInfo info);

    /**
     * 关闭第三方登录界面。
     */
    void dismissThirdLogin();
}
