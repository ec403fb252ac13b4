package com.nd.overseas.mvp.view.contract;

import java.util.List;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * Contract for a view that is handed the third-party login entries to display.
 */
public interface ThirdLoginListView extends BaseView {

    void showThirdLoginList(List<LoginInfo> loginItems);

}
