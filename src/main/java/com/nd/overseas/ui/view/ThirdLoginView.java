package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * 精简版用户中心的 presenter：第三方平台绑定。
 */
public interface ThirdLoginView {

    /**
     * 关闭用户中心，回调结果。
     */
    void onDestroy();

    /**
     * 绑定指定的第三方平台。
     *
     * @param info 第三方平台
     */
    void bindThirdAccount(LoginInfo info);

    /**
     * 加载第三方平台列表。
     */
    void initThirdPlatform();
}
