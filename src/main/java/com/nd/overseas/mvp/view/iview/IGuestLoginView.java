/*
 * View contract for guest login with an account: read the credentials and their fields, toggle the
 * login button and clear the password.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;

/**
 * 已经添加了帐号的游客登录界面的view
 */
public interface IGuestLoginView extends IBaseView {
    String getPassword();

    String getUserName();

    void setLoginEnable(boolean bindEnable);

    EditText getUserNameEt();

    EditText getPasswordEt();

    void clearPassword();
}
