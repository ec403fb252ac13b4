/*
 * Presenter contract for the login screen: look up login history by user name, go back, use guest
 * login, third-party login, normal login or register.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 登录界面
 */
public interface ILoginPresenter extends IBasePresenter{

    void loadLoginHistory(String userName);

    void onBack();

    void doGuest();

    void doThirdLogin();

    void login();

    void doRegister();
}
