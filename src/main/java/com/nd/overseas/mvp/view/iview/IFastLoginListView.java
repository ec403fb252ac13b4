/*
 * View contract for quick login, switching between the auto-login view, the account list and a
 * selected account.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.account.Account;

public interface IFastLoginListView extends IBaseView {
    void showAutoLoginView();

    void hideAutoLoginView();

    void onHideView();

    void initView();

    void showSelectAccount(Account account);

    void showLoginList();
}
