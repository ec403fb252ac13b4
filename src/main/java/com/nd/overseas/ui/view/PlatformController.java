package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.Platform;

/**
 * 用户中心的 presenter：第三方平台、邮箱绑定与切换账号。
 */
public interface PlatformController {

    /**
     * 获取用户在指定第三方平台的昵称，无则为用户昵称。
     *
     * @param platform 第三方平台实体
     * @return 显示的昵称
     */
    String getNick(Platform platform);

    /**
     * 获取指定第三方平台的头像图标。
     *
     * @param platform 第三方平台实体
     * @return 头像图标资源 ID
     */
    int getDisplayAvatar(Platform platform);

    /**
     * 点击第三方平台列表的一项，未绑定时发起绑定。
     *
     * @param position 列表位置
     */
    void thirdFormClick(int position);

    /**
     * 关闭用户中心，回调结果。
     */
    void onDestroy();

    /**
     * 加载第三方平台列表。
     */
    void initThirdPlatform();

    /**
     * 获取显示的第三方平台：用户已绑定的第一个。
     *
     * @return 平台实体，未绑定时为 null
     */
    Platform getDisplayInfoType();

    /**
     * 切换账号。
     */
    void switchAccount();

    /**
     * 绑定邮箱。
     */
    void bindEmail();

    /**
     * 获取用户绑定的邮箱。
     *
     * @return 邮箱（可能为空）
     */
    String getEmail();

    /**
     * 当前用户是否为游客。
     *
     * @return true 表示游客
     */
    boolean isGuest();
}
