/*
 * Collects an email address and a verification code to bind an email, with an optional
 * privacy-agreement checkbox. onCreate builds a BindEmailPresenter around this view and the
 * caller's listener. Button clicks hand the raw field text to that presenter, and it answers
 * through the BindEmailView methods here, which clear or mark the fields and enable or disable the
 * buttons. closeDialog also calls the presenter's onDestroy, so it needs onCreate to have run
 * first.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.mvp.view.contract.BindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.login.presenter.BindEmailPresenter;
import com.nd.overseas.ui.view.LoginView;
import com.nd.overseas.util.InputBackgroundUtils;
import com.nd.overseas.util.SdkUtil;

/**
 * Desc : 绑定邮箱的框
 */
public class BindEmailDialog extends BaseDialog implements BindEmailView, View.OnClickListener {

    private EditText etVerifyCode;
    private EditText etEmailAddress;
    private Button btnSendVerify, btnBindMail;

    private LoginView mPresenter;
    private NdCallbackListener<NdUserInfo> listener;
    private TextView mTvAgreementTip;
    private TextView mTvAgreement;
    private CheckBox cbAgreement;

    public BindEmailDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_bind_email_title;
    }

    /**
     * 初始化文本输入框
     */
    private void initEditTexts() {
        etEmailAddress = (EditText) findViewById(Res.id.nd_et_bind_mail);
        // beforeTextChanged sees the text as it was before the edit. If that old text was empty or
        // a valid address, the line state is set to true, the opposite of the false used by
        // emailInputHighLight. An invalid old text leaves the state unchanged.
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() > 0){
                    if (SdkUtil.checkEmailFormat(s.toString())){
                        InputBackgroundUtils.setLineState(etEmailAddress,true);
                    }
                }else {
                    InputBackgroundUtils.setLineState(etEmailAddress, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etVerifyCode = (EditText) findViewById(Res.id.nd_et_mail_verify_code);
        // Same rule as the email field, checked with checkEmailVerifyCode.
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() > 0){
                    if (SdkUtil.checkEmailVerifyCode(s.toString())){
                        InputBackgroundUtils.setLineState(etVerifyCode,true);
                    }
                }else {
                    InputBackgroundUtils.setLineState(etVerifyCode, true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 初始化按钮
     */
    private void initButtons() {
        btnSendVerify = (Button) findViewById(Res.id.nd_btn_send_mail_verify_code);
        btnSendVerify.setOnClickListener(this);

        btnBindMail = (Button) findViewById(Res.id.nd_btn_bind_mail);
        btnBindMail.setOnClickListener(this);
    }

    /**
     * 关闭对话框
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        // mPresenter is only created in onCreate, so closing before onCreate would dereference a
        // null presenter.
        mPresenter.onDestroy();
    }

    private boolean isAr() {
        // This is a substring match on the language code, so any code containing "ar" returns
        // true, not only an exact "ar".
        String language = getActivityContext().getResources().getConfiguration().locale.getLanguage();
        if (language.contains("ar")) {
            return true;
        }
        return false;
    }

    /**
     * 清空验证码的文字，并且获取焦点
     */
    @Override
    public void clearVerifyInput() {
        // Clearing the text fires the verify-code watcher with the old text, which may set the
        // line state to true.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
    }

    /**
     * 邮箱地址输入框高亮
     */
    @Override
    public void emailInputHighLight() {
        etEmailAddress.requestFocus();
        InputBackgroundUtils.setLineState(etEmailAddress, false);
    }

    /**
     * 用户是否勾选了同意协议
     * @return 是否勾选
     */
    @Override
    public boolean isAgreementChecked() {
        return cbAgreement.isChecked();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_btn_send_mail_verify_code) {
            // Both fields are passed as typed, with no check here.
            mPresenter.sendVerifyCode(etEmailAddress.getText().toString());
        } else if (id == Res.id.nd_btn_bind_mail) {
            mPresenter.bindAction(etEmailAddress.getText().toString(), etVerifyCode.getText().toString());
        } else if (id == Res.id.nd_tv_show_agreement || id == Res.id.nd_tv_show_agreement_tip) {
            mPresenter.openAgreementLink();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_account_bind_mail);

        // Created before any view is looked up, so the view fields are still null while the
        // presenter's constructor runs.
        mPresenter = new BindEmailPresenter(this, listener);

        cbAgreement = (CheckBox) findViewById(Res.id.nd_cb_agreement);
        mTvAgreementTip = (TextView) findViewById(Res.id.nd_tv_show_agreement_tip);
        mTvAgreement= (TextView) findViewById(Res.id.nd_tv_show_agreement);
        //如果打开隐私协议选项
        if(SdkCore.getInstance().getAppInfo().isShowPrivacyAgree()){
            // With the agreement enabled, the checkbox and tip show and the link text is hidden
            // only for Arabic locales. With it disabled, all three are hidden.
            if (isAr()){
                mTvAgreement.setVisibility(View.GONE);
            }else {
                mTvAgreement.setVisibility(View.VISIBLE);
            }
            mTvAgreementTip.setVisibility(View.VISIBLE);
            cbAgreement.setVisibility(View.VISIBLE);
        }else {
            mTvAgreement.setVisibility(View.GONE);
            mTvAgreementTip.setVisibility(View.GONE);
            cbAgreement.setVisibility(View.GONE);
        }

        initEditTexts();
        initButtons();

        //查看协议的按钮
        mTvAgreementTip.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);
    }

    /**
     * 发送验证码按钮
     * @param tip 显示的文字
     */
    @Override
    public void setSendVerifyButtonText(String tip) {
        btnSendVerify.setText(tip);
    }
    /**
     * 切换绑定邮箱按钮的状态，disable or enable
     * @param state 状态
     */
    @Override
    public void switchBindEmailButtonState(boolean state) {
        // While disabled, taps on this button never reach onClick until the presenter enables it
        // again.
        btnBindMail.setEnabled(state);
    }

    /**
     * 切换发送邮箱验证码按钮的状态
     * @param state 状态
     */
    @Override
    public void switchSendVerifyButtonState(boolean state) {
        btnSendVerify.setEnabled(state);
    }

    /**
     * 验证码输入框高亮
     */
    @Override
    public void verifyInputHighLight() {
        // The text is cleared before the line state is set to false because clearing fires the
        // watcher, which can set it back to true. Swapping the two lines would lose the highlight.
        etVerifyCode.setText("");
        etVerifyCode.requestFocus();
        InputBackgroundUtils.setLineState(etVerifyCode, false);
    }


}
