package com.nd.union.impl;

import com.nd.union.model.UnionActionType;

/**
 * 渠道SDK侧的私有能力
 */
public interface ChannelActionType extends UnionActionType {
    /**
     * 获取绑定的第三方平台列表 {@link UnionCallback<String>}
     * */
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST";

    /**
     *  打开账号中心界面{@link UnionCallback<Object>}
     * */
    String ACTION_OPEN_USER_CENTER = "OPEN_USER_CENTER";
    /**
     *  获取当前登录用户的第三方平台openid {@link UnionCallback<String>}
     * */
    String ACTION_GET_THIRD_PLATFORM_OPEN_ID = "GET_THIRD_PLATFORM_OPEN_ID";
    /**
     *  获取当前登录用户的第三方平台类型 {@link UnionCallback<String>}
     * */
    String ACTION_GET_THIRD_PLATFORM_TYPE = "GET_THIRD_PLATFORM_TYPE";
    /**
     * 打开第三方平台绑定界面 {@link UnionCallback<Object>}
     */
    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG = "OPEN_BIND_THIRD_PLATFORM_DIALOG";
    /**
     * 打开第三方平台信息界面 {@link UnionCallback<Object>}
     */
    String ACTION_OPEN_THIRD_PLATFORM_INFO = "OPEN_THIRD_PLATFORM_INFO";
    /**
     * 设置忘记密码地址
     */
    String ACTION_SET_FORGET_PWD_URL = "SET_FORGET_PWD_URL";
    /**
     * 打开web token登录界面 {@link UnionCallback<Object>}
     */
    String ACTION_OPEN_WEB_TOKEN_DIALOG = "OPEN_WEB_TOKEN_DIALOG";
    /**
     * 获取更多用户信息
     */
    String ACTION_MORE_USER_INFO = "ACTION_MORE_USER_INFO";
}
