/*
 * Presenter contract for the guest screen shown once an account has been added, exposing only
 * login.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 已经添加了帐号的游客登录界面的presenter
 */
public interface IGuestLoginWithAccountPresenter extends IBasePresenter{
    void login();
}
