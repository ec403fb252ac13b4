package com.nd.overseas.ui.view;

import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * 平台绑定状态存取接口。
 */
public interface PlatformBindingStore {

    /**
     * 获取已保存的平台绑定状态。
     *
     * @param platformId 第三方平台类型标识
     * @return 绑定状态值
     */
    int getBindState(int platformId);

    /**
     * 保存第三方平台 ID。
     *
     * @param platformId 第三方平台类型标识
     * @param thirdId    第三方平台用户 ID
     */
    void saveThirdId(int platformId, String thirdId);

    /**
     * 保存平台绑定账号。
     *
     * @param username   绑定的用户名
     * @param thirdId    第三方平台用户 ID
     * @param platformId 第三方平台类型标识
     */
    void saveBindAccount(String username, String thirdId, int platformId);

    /**
     * 校验绑定状态是否已过期。
     *
     * @param platformId 第三方平台类型标识
     * @param bindState  绑定状态
     * @param lastTime   上次记录的时间
     * @param now        当前时间
     * @param interval   有效时长
     * @return true 表示绑定状态已过期
     */
    boolean checkBindExpiry(int platformId, int bindState, long lastTime, long now, long interval);

    /**
     * 获取指定平台的绑定信息。
     *
     * @param platformId 第三方平台类型标识
     * @return 绑定信息
     */
    PlatformBindInfo getBindInfo(int platformId);
}
