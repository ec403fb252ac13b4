package com.nd.overseas.ui.view;

/**
 * 绑定第三方平台列表的 presenter。
 */
public interface AccountView {

    /**
     * 点击列表中的平台：授权后获取绑定页的 token 并打开绑定页。
     *
     * @param url       绑定页地址
     * @param gameParam 游戏参数
     * @param position  列表位置
     * @param extra     活动参数
     */
    void thirdFormClick(String url, String gameParam, int position, String extra);

    /**
     * 加载未绑定的第三方平台列表。
     */
    void initThirdPlatform();
}
