/*
 * Contract for a login entry view covering: setup, an auto-login view shown or hidden, a login
 * list, and a selected account.
 */
package com.nd.overseas.mvp.view.contract;

import com.nd.overseas.account.Account;

public interface LoginEntryView extends BaseView {

    void initView();

    void showAutoLoginView();

    void hideAutoLoginView();

    void showLoginList();

    void showSelectAccount(Account account);

}
