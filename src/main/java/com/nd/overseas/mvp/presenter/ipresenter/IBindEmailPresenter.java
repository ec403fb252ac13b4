/*
 * Presenter contract for binding an email: send a verification code, bind with that code, open the
 * agreement link and release resources in onDestroy.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 绑定邮箱的presenter接口
 */
public interface IBindEmailPresenter extends IBasePresenter {


    void sendVerifyCode(String email);

    void bindAction(String email, String code);

    void onDestroy();

    void openAgreementLink();
}
