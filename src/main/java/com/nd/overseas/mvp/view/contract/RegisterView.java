/*
 * Contract for a registration view. It exposes the username and password fields with setters, the
 * register button's enabled state, the eye icon view and the agreement check.
 */
package com.nd.overseas.mvp.view.contract;

import android.widget.EditText;
import android.widget.ImageView;

public interface RegisterView extends BaseView {

    EditText getUserNameEt();
    String getUserName();
    void setUserName(String userName);
    EditText getPasswordEt();
    String getPassword();
    void setPassword(String password);
    void setRegisterBtn(boolean enable);
    ImageView getIconEye();
    boolean isAgreementChecked();
}
