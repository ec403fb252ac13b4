/*
 * Shows a username and password form whose confirm button hands the entered credentials to a
 * password-login presenter built from this dialog and the caller's listener. onCreate inflates the
 * layout, looks up the views, wires the two buttons to onClick and only then creates the
 * presenter. A confirm tap that arrives before the presenter exists is dropped by the null check
 * in onClick. The presenter reads input back through the AccountInputView getters and switches the
 * confirm button through setLoginEnable.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.PasswordLoginPresenterImpl;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.DialogView;
import com.nd.overseas.mvp.view.contract.AccountInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

/**
 * @desc : 游客绑定对话框
 */

public class GuestLoginWithAccountDialog extends BaseDialog implements AccountInputView, View.OnClickListener {

    /**
     * Result callback that is only passed on to the presenter; this dialog does not invoke it
     * itself.
     */
    private NdCallbackListener<NdUserInfo> listener;

    private DialogView mPresenter;

    //输入框
    private EditText mEtUsername;
    //密码
    private EditText mEtPwd;
    //取消
    private Button mBtnCancel;
    //确定
    private Button mBtnConfirm;

    public GuestLoginWithAccountDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }


    private void bindEvent() {
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    private void initData() {
        mPresenter = new PasswordLoginPresenterImpl(this, listener);
    }

    private void initView() {

        //获取组件
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mBtnCancel = (Button) findViewById(Res.id.nd_tv_confirm_btn_cancel);
        mBtnConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);

        ImageView ivLogo = (ImageView) findViewById(Res.id.nd_iv_logo);
        // The official logo replaces the layout's default image only when the layout has the logo
        // view and the app configuration asks for it.
        if (ivLogo != null && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            ivLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }
    }

    @Override
    public void clearPassword() {
        mEtPwd.setText("");
    }

    @Override
    public String getPassword() {
        return mEtPwd.getText().toString();
    }

    @Override
    public EditText getPasswordEt() {
        return mEtPwd;
    }

    @Override
    public String getUserName() {
        return mEtUsername.getText().toString();
    }

    @Override
    public EditText getUserNameEt() {
        return mEtUsername;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_confirm) {
            if (mPresenter != null) {
                mPresenter.login();
            }
        } else if (id == Res.id.nd_tv_confirm_btn_cancel) {
            // Cancel does not close this dialog itself; it asks DialogManager to bring back the
            // dialog shown before it.
            DialogManager.showLastDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_guest_with_account);

        initView();
        bindEvent();
        initData();
    }

    @Override
    public void setLoginEnable(boolean enable) {
        mBtnConfirm.setEnabled(enable);
    }

    @Override
    public void show() {
        super.show();

        // Each call to show, repeated calls included, records a login-shown analytics event after
        // the dialog is on screen.
        AnalyticsHelper.customEvent(
                getActivityContext(),
                "ndsdk_login_show",
                "弹出登录框",
                "",
                "弹出登录框"
        );
    }
}
