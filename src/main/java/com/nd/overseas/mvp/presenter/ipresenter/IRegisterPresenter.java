/*
 * Presenter contract for registration; togglePasswordVisible is handed the password field to
 * switch between hidden and shown.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import android.widget.EditText;

/**
 * 注册界面
 */
public interface IRegisterPresenter extends IBasePresenter {
    void getPreUser();

    void onBack();

    void openAgreementLink();

    void register();

    void togglePasswordVisible(EditText et);
}
