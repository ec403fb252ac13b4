/*
 * Dialog with username and password fields, a confirm button and a guest link, acting as the
 * AccountInputView for a PasswordLoginPresenterImpl that it creates. onCreate sets the layout,
 * then finds the views, then wires the clicks, then builds the presenter. Confirm calls the
 * presenter's login and the guest link calls its doGuest. The getters and setLoginEnable give
 * access to the fields and the confirm button. show also records an analytics event each time the
 * dialog appears.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.login.presenter.PasswordLoginPresenterImpl;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.contract.AccountInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.ui.view.DialogView;

public class GuestLoginWithAccountLiteDialog extends BaseDialog implements AccountInputView, View.OnClickListener {

    private EditText mEtUsername;
    private EditText mEtPwd;
    private Button mBtnConfirm;
    private ImageView mIvGuest;
    private DialogView mPresenter;
    /**
     * The caller's callback for the user info result, handed to the presenter in initData.
     */
    private NdCallbackListener<NdUserInfo> listener;

    public GuestLoginWithAccountLiteDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    private void bindEvent() {
        mIvGuest.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    private void initData() {
        // The presenter gets this dialog as its view together with the caller's listener. It is
        // created last in onCreate, after the fields are found and the clicks are wired.
        mPresenter = new PasswordLoginPresenterImpl(this, listener);
    }


    private void initView() {
        mEtUsername = (EditText) findViewById(Res.id.nd_et_username);
        mEtPwd = (EditText) findViewById(Res.id.nd_et_pwd);
        mBtnConfirm = (Button) findViewById(Res.id.nd_tv_confirm_btn_confirm);
        mIvGuest = (ImageView) findViewById(Res.id.nd_tv_guest_link);
        ImageView ivLogo = (ImageView) findViewById(Res.id.nd_iv_logo);

        // ivLogo may be missing from the themed layout, hence the null check. The official logo
        // replaces its image only when the app info asks for it.
        if (ivLogo != null && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            ivLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }

    }

    @Override
    public void clearPassword() {
        mEtPwd.setText("");
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_guest_register;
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
    public EditText getPasswordEt() {
        return mEtPwd;
    }

    @Override
    public String getPassword() {
        return mEtPwd.getText().toString();
    }

    @Override
    public void setLoginEnable(boolean enable) {
        // The confirm button is the login action, so this turns login on or off.
        mBtnConfirm.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == Res.id.nd_tv_confirm_btn_confirm) {
            // mPresenter is assigned in initData, which onCreate runs after bindEvent. Each branch
            // checks for null and does nothing while no presenter exists.
            if (mPresenter != null) {
                mPresenter.login();
            }

        } else if (id == Res.id.nd_tv_guest_link) {
            if (mPresenter != null) {
                mPresenter.doGuest();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from ThemeRes and must be set before initView, since findViewById on a
        // dialog only resolves views once content is set.
        setContentView(ThemeRes.layout.nd_dialog_guest_with_account_lite);
        initView();
        bindEvent();
        initData();
    }

    @Override
    public void show() {
        super.show();
        // Records the ndsdk_login_show custom event on every show, after the base show, using the
        // hosting Activity as context.
        AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_login_show", "\u5f39\u51fa\u767b\u5f55\u6846", "", "\u5f39\u51fa\u767b\u5f55\u6846");
    }
}
