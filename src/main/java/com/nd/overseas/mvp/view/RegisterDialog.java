/*
 * Registration form with username, password, a show-password toggle and an optional
 * privacy-agreement checkbox, driven by a RegisterPresenter. onCreate runs initView, bindEvent and
 * initData in that order. initData sets the agreement visibility from the app configuration, then
 * creates the presenter and calls getPreUser. Clicks go to register, togglePasswordVisible or
 * openAgreementLink, and the other-account link replaces this dialog with LoginDialog.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.RegisterPresenter;
import com.nd.overseas.ui.view.InputView;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * @desc : 注册对话框
 */

public class RegisterDialog extends BaseDialog implements RegisterView, View.OnClickListener {

    /**
     * Assigned in initData, so onBack and onClick need onCreate to have run first.
     */
    private InputView mPresenter;
    private NdCallbackListener<NdUserInfo> listener;

    //输入框
    private EditText mEtUserName;
    //密码
    private EditText mEtPassword;
    //注册
    private Button mBtnRegister;

    private TextView mTvOtherLogin;

    /**
     * Eye icon that toggles password visibility; getIconEye also exposes it to the presenter.
     */
    private ImageView mIvPasswordEye;
    //用户协议
    private CheckBox mDialogCbAgreement;
    private TextView mTvAgreementTip;
    private TextView mTvAgreement;

    public RegisterDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    private void bindEvent() {
        mBtnRegister.setOnClickListener(this);
        mTvOtherLogin.setOnClickListener(this);
        mIvPasswordEye.setOnClickListener(this);
        mTvAgreementTip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
    }

    private void initData() {

        // With the privacy option on, the checkbox and tip are always shown, while the agreement
        // link text is hidden for locales whose language code contains "ar"; with the option off,
        // all three are hidden.
        if (SdkCore.getInstance().getAppInfo().isShowPrivacyAgree()) {
            if (isAr()) {
                mTvAgreement.setVisibility(View.GONE);
            } else {
                mTvAgreement.setVisibility(View.VISIBLE);
            }
            mTvAgreementTip.setVisibility(View.VISIBLE);
            mDialogCbAgreement.setVisibility(View.VISIBLE);
        } else {
            mTvAgreement.setVisibility(View.GONE);
            mTvAgreementTip.setVisibility(View.GONE);
            mDialogCbAgreement.setVisibility(View.GONE);
        }

        // Created last so the fields and agreement views already exist when getPreUser is called.
        mPresenter = new RegisterPresenter(this, listener);
        mPresenter.getPreUser();
    }

    private boolean isAr() {
        String language = getActivityContext().getResources().getConfiguration().locale.getLanguage();
        // Substring match on the language code: "ar" gives true, "en" gives false, and any code
        // containing those two letters would also match.
        if (language.contains("ar")) {
            return true;
        }
        return false;
    }

    private void initView() {
        setCloseBtnUI();

        //获取组件
        mEtUserName = (EditText) findViewById(Res.id.nd_et_username);
        mEtPassword = (EditText) findViewById(Res.id.nd_et_pwd);
        mBtnRegister = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mTvOtherLogin = (TextView) findViewById(Res.id.nd_other_account_login);
        mIvPasswordEye = (ImageView) findViewById(Res.id.nd_iv_password_eye);
        mDialogCbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mTvAgreement = (TextView) findViewById(Res.id.nd_tv_show_agreement);

        ImageView ivLogo = (ImageView) findViewById(Res.id.nd_iv_logo);
        if (ivLogo != null && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            ivLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }
    }

    /**
     * 在不支持游客登录、不支持快速注册、不支持关闭的情况下
     * 默认直登模式为注册
     */
    private void setCloseBtnUI() {

        //已经登录了的时候不处理
        if (SdkCore.getInstance().getUserInfo() != null) {
            return;
        }

        //不显示关闭按钮、快速注册，游客登录
        if ((!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon()
                && !SdkCore.getInstance().getAppInfo().isShowFastLoginList()
                && SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER)) {

            View layoutClose = findViewById(Res.id.nd_iv_dialog_close);
            if (layoutClose != null) {
                layoutClose.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public ImageView getIconEye() {
        return mIvPasswordEye;
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPassword;
    }

    @Override
    public String getUserName() {
        return mEtUserName.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUserName;
    }

    @Override
    public boolean isAgreementChecked() {
        // Reads the checkbox even when it is hidden, so with the privacy option off this returns
        // the layout's default state.
        return mDialogCbAgreement.isChecked();
    }

    @Override
    public void onBack() {
        // Back handling goes straight to the presenter.
        mPresenter.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_confirm) {
            mPresenter.register();
        } else if (id == Res.id.nd_other_account_login) {
            //其他账号登录
            DialogManager.showDialogExclusive(
                    LoginDialog.class,
                    getActivityContext(), true,
                    new Class<?>[]{NdCallbackListener.class, String.class},
                    new Object[]{this.listener, ""}
            );
        } else if (id == Res.id.nd_iv_password_eye) {
            //密码眼睛
            mPresenter.togglePasswordVisible(mEtPassword);
        } else if (id == Res.id.nd_tv_show_agreement || id == Res.id.nd_tv_show_agreement_tip) {
            // The agreement tip and the agreement link both open the same link.
            mPresenter.openAgreementLink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeRes.layout.nd_dialog_register);

        initView();
        bindEvent();
        initData();
    }

    @Override
    public void setPassword(String password) {
        mEtPassword.setText(password);
    }

    @Override
    public void setRegisterBtn(boolean enable) {
        mBtnRegister.setEnabled(enable);
    }

    @Override
    public void setUserName(String username) {
        mEtUserName.setText(username);
    }

}
