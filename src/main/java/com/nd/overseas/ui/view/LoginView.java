package com.nd.overseas.ui.view;

/**
 * 绑定邮箱界面的 presenter。
 */
public interface LoginView {

    /**
     * 向邮箱发送验证码。
     *
     * @param email 邮箱地址
     */
    void sendVerifyCode(String email);

    /**
     * 校验验证码并绑定邮箱。
     *
     * @param email 邮箱地址
     * @param verifyCode 验证码
     */
    void bindAction(String email, String verifyCode);

    /**
     * 停止验证码倒计时。
     */
    void onDestroy();

    /**
     * 打开用户协议。
     */
    void openAgreementLink();
}
