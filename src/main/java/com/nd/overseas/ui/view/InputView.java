package com.nd.overseas.ui.view;

import android.widget.EditText;

/**
 * 注册界面的 presenter。
 *
 * <p>预取注册账号、注册、协议链接、密码显隐和返回。</p>
 */
public interface InputView {

    /**
     * 返回：回到快速登录列表或上一个对话框。
     */
    void onBack();

    /**
     * 切换密码的显示与隐藏。
     *
     * @param editText 密码输入框
     */
    void togglePasswordVisible(EditText editText);

    /**
     * 打开用户协议。
     */
    void openAgreementLink();

    /**
     * 校验输入并注册。
     */
    void register();

    /**
     * 获取服务器生成的注册账号和密码。
     */
    void getPreUser();
}
