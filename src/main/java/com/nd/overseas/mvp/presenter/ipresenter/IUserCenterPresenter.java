/*
 * Presenter contract for the user center. It switches accounts, reports whether the user is a
 * guest and binds an email. It picks the platform whose nickname and avatar are displayed, and
 * handles third-party binding clicks by list position.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.Platform;

/**
 * 用户中心的presenter
 */
public interface IUserCenterPresenter extends IBasePresenter {

    void switchAccount();

    boolean isGuest();

    void bindEmail();

    Platform getDisplayInfoType();

    String getNick(Platform platform);

    int getDisplayAvatar(Platform platform);

    String getEmail();

    void thirdFormClick(int position);

    void initThirdPlatform();

    void onDestroy();
}
