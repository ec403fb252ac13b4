/*
 * Contract for a switch-account view that toggles the account login section and shows third-party
 * login entries.
 */
package com.nd.overseas.mvp.view.contract;

import java.util.List;

import com.nd.overseas.third.login.entity.LoginInfo;

public interface AccountSwitchView extends BaseView {

    void showAccountLogin(boolean isShow);

    void showThirdLoginList(List<LoginInfo> loginItems);
}
