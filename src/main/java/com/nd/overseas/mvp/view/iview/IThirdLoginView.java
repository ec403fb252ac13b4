/*
 * View contract for third-party login: show the platform list and show or hide account login.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.PlatformInfo;

import java.util.List;

public interface IThirdLoginView extends IBaseView {
    void showThirdLoginList(List<PlatformInfo> list);

    void showAccountLogin(boolean isShow);
}
