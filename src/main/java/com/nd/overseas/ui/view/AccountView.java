package com.nd.overseas.ui.view;

/**
 * 账号存取 View 接口。
 */
public interface AccountView {

    /**
     * 保存账号信息。
     *
     * @param username   用户名
     * @param uin        用户唯一标识
     * @param platformId 第三方平台类型
     * @param sessionId  会话 ID
     */
    void saveAccount(String username, String uin, int platformId, String sessionId);

    /**
     * 清除账号信息。
     */
    void clearAccount();
}
