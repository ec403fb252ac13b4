/*
 * View contract for registration: set and read the user name and password, expose their fields and
 * the eye icon, toggle the register button and read the agreement checkbox.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;
import android.widget.ImageView;

public interface IRegisterView extends IBaseView {
    void setUserName(String userName);

    void setPassword(String password);

    EditText getUserNameEt();

    EditText getPasswordEt();

    void setRegisterBtn(boolean registerEnable);

    ImageView getIconEye();

    boolean isAgreementChecked();

    String getPassword();

    String getUserName();
}
