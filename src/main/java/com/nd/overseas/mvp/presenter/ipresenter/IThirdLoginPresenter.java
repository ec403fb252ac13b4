/*
 * Presenter contract for third-party login: load the platforms, handle a clicked list position,
 * open the login dialog and go back.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 使用第三方登录的界面
 */
public interface IThirdLoginPresenter extends IBasePresenter {

    void initLoginPlatform();

    void loginItemClick(int position);

    void openLoginDialog();

    void onBack();

}
