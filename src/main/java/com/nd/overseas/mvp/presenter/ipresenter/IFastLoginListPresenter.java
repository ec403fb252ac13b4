/*
 * Presenter contract for the quick-login screen. It loads the saved local accounts, handles
 * deleting an account or clicking a list position, opens login for a chosen account and runs the
 * login. getAccountList exposes the loaded accounts to the view.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.account.Account;

import java.util.List;

/**
 * 快捷登录界面的presenter
 */
public interface IFastLoginListPresenter extends IBasePresenter {

    void loadLocalAccount(boolean showLoginList);

    void onItemDeleteClick(Account info);

    void itemClick(int position);

    void openLogin(Account account);

    void doLogin();

    List<Account> getAccountList();
}
