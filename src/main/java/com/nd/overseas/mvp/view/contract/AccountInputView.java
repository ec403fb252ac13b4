/*
 * Contract for a view with username and password fields and a login button, exposing the fields
 * and their text.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;

public interface AccountInputView extends BaseView {

    EditText getUserNameEt();

    String getUserName();

    EditText getPasswordEt();

    String getPassword();

    void clearPassword();

    void setLoginEnable(boolean enable);
}
