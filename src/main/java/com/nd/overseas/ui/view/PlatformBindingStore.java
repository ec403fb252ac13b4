package com.nd.overseas.ui.view;

import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * 已绑定平台信息界面的 presenter：验证与解绑。
 */
public interface PlatformBindingStore {

    /**
     * 获取第三方平台的图标。
     *
     * @param platformId 第三方平台类型标识
     * @return 图标资源 ID
     */
    int getPlatformIcon(int platformId);

    /**
     * 授权后验证已绑定的第三方平台。
     *
     * @param platformId 第三方平台类型标识
     * @param extra      活动参数，活动未进行时为 null
     */
    void verifyPlatform(int platformId, String extra);

    /**
     * 授权后获取解绑页的 token 并打开解绑页。
     *
     * @param bindUrl    解绑页地址
     * @param gameParam  游戏参数
     * @param platformId 第三方平台类型标识
     */
    void unbindPlatform(String bindUrl, String gameParam, int platformId);

    /**
     * 活动是否正在进行。
     *
     * @param from      活动来源，1 表示活动
     * @param isActive  用户的活动状态，1 表示可参加
     * @param nowTime   服务器当前时间，0 时取设备时间
     * @param beginTime 活动开始时间
     * @param endTime   活动结束时间
     * @return true 表示活动进行中
     */
    boolean isActivityRunning(int from, int isActive, long nowTime, long beginTime, long endTime);

    /**
     * 获取指定平台的绑定信息。
     *
     * @param platformId 第三方平台类型标识
     * @return 绑定信息
     */
    PlatformBindInfo getBindInfo(int platformId);
}
