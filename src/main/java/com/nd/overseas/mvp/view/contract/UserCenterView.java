package com.nd.overseas.mvp.view.contract;

import java.util.List;

import com.nd.overseas.third.login.entity.LoginInfo;

/**
 * Contract for a view that shows third-party platform entries and can redraw its display.
 */
public interface UserCenterView extends BaseView {

    void showThirdPlatformInfo(List<LoginInfo> loginItems);

    void refreshDisplay();
}
