package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 已绑定账号信息 View 接口。
 */
public interface ProfileView {

    /**
     * 显示当前用户的基本信息。
     */
    void showProfile();

    /**
     * 显示第三方登录信息。
     *
     * @param info 第三方登录返回的信息
     */
    void showThirdProfile(LoginInfo info);

    /**
     * 隐藏用户信息显示区域。
     */
    void hideProfile();

    /**
     * 清除第三方登录相关数据。
     */
    void clearProfile();
}
