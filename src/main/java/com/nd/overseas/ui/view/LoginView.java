package com.nd.overseas.ui.view;

/**
 * 登录界面 View 接口。
 */
public interface LoginView {

    /**
     * 显示提示消息。
     *
     * @param message 要显示的消息内容
     */
    void showMessage(String message);

    /**
     * 填充已保存的账号信息到 UI 控件。
     *
     * @param username 用户名
     * @param password 密码
     */
    void showAccountInfo(String username, String password);

    /**
     * 显示加载指示器。
     */
    void showLoading();

    /**
     * 隐藏加载指示器。
     */
    void hideLoading();
}
