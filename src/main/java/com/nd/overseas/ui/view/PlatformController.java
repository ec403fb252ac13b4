package com.nd.overseas.ui.view;

import com.nd.overseas.third.login.entity.Platform;

/**
 * 第三方平台控制接口。
 */
public interface PlatformController {

    /**
     * 获取指定第三方平台的显示名称。
     *
     * @param platform 第三方平台实体
     * @return 平台显示名称
     */
    String getPlatformName(Platform platform);

    /**
     * 获取指定第三方平台的类型标识。
     *
     * @param platform 第三方平台实体
     * @return 平台类型标识
     */
    int getPlatformId(Platform platform);

    /**
     * 设置当前选中的第三方平台。
     *
     * @param platformId 平台类型标识
     */
    void setPlatformId(int platformId);

    /**
     * 清除第三方平台的选择状态和显示信息。
     */
    void clearPlatform();

    /**
     * 重新加载第三方平台的显示状态。
     */
    void reloadPlatform();

    /**
     * 获取当前选中的第三方平台。
     *
     * @return 当前选中的平台实体
     */
    Platform getCurrentPlatform();

    /**
     * 刷新第三方平台列表。
     */
    void showPlatformPicker();

    /**
     * 关闭第三方平台列表。
     */
    void hidePlatformPicker();

    /**
     * 获取用户选择的第三方账号信息。
     *
     * @return 第三方账号信息（可能为 null）
     */
    String getSelectedAccount();

    /**
     * 获取平台是否已选中。
     *
     * @return true 表示已选中
     */
    boolean isPlatformSelected();
}
