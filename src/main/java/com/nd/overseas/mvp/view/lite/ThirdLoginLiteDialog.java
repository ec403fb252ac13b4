/*
 * Dialog offering Google, Facebook and guest login buttons, backed by a FastLoginPresenter that it
 * creates. onCreate finds the buttons and wires clicks, then builds the presenter and asks it to
 * load the third-party login list. showThirdLoginList, part of the panel contract, reveals the
 * Google and Facebook buttons for matching entries and keeps those entries for the click handler.
 * The guest button needs no entry, and back presses go to the presenter.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.FastLoginPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.contract.ThirdLoginPanelView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.ui.view.ProfileView;

import java.util.List;

public class ThirdLoginLiteDialog extends BaseDialog implements ThirdLoginPanelView, View.OnClickListener {

    private View mFacebookView;
    private View mGoogleView;
    private View mGuestView;
    private ProfileView mPresenter;
    /**
     * Set only by showThirdLoginList and null until a Google entry arrives. onClick passes it to
     * the presenter as it stands.
     */
    private LoginInfo mGoogleInfo;
    private LoginInfo mFacebookInfo;
    private NdCallbackListener<NdUserInfo> listener;

    public ThirdLoginLiteDialog(Activity context, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.listener = listener;
    }

    private void initData() {
        mPresenter = new FastLoginPresenter(this, listener);
        mPresenter.loadThirdLoginList();
    }

    private void initView() {
        setCloseBtnUI();
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mGuestView = findViewById(Res.id.nd_ll_guest);
        mFacebookView.setOnClickListener(this);
        mGoogleView.setOnClickListener(this);
        mGuestView.setOnClickListener(this);
    }

    private void setCloseBtnUI() {
        // When a user is already signed in, the close button is left as the layout has it.
        if (SdkCore.getInstance().getUserInfo() != null) {
            return;
        }

        // Otherwise the close button is hidden only when all three hold: the app info turns off
        // the close icon, it turns off the fast login list, and it names third-party login as the
        // main login type. The lookup may find no such view, hence the null check.
        if (!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon() &&
                !SdkCore.getInstance().getAppInfo().isShowFastLoginList() &&
                SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            View close = findViewById(Res.id.nd_iv_dialog_close);
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_switch_account;
    }

    @Override
    public void onBack() {
        // Back is delegated to the presenter rather than handled here.
        mPresenter.onBack();
    }

    @Override
    public void onClick(View v) {
        // Google and Facebook clicks pass the entry kept by showThirdLoginList, which is null if
        // no matching entry has been shown.
        int id = v.getId();
        if (id == Res.id.nd_ll_google) {
            mPresenter.doThirdPlatformLogin(mGoogleInfo);
        } else if (id == Res.id.nd_ll_fb) {
            mPresenter.doThirdPlatformLogin(mFacebookInfo);
        } else if (id == Res.id.nd_ll_guest) {
            mPresenter.doGuest();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before initData so the button fields are set before the presenter is
        // created and the list load is requested.
        setContentView(ThemeRes.layout.nd_dialog_account_third_login_lite);
        initView();
        initData();
    }

    @Override
    public void showThirdLoginList(List<LoginInfo> loginItems) {
        // A null or empty list changes nothing, and null entries are skipped. The platform decides
        // which button to reveal; if two entries share a platform, the later one is kept. This
        // method only makes buttons visible and never hides them.
        if (loginItems != null && !loginItems.isEmpty()) {
            for (LoginInfo loginItem : loginItems) {
                if (loginItem != null && loginItem.getPlatform() == Platform.GOOGLE) {
                    mGoogleView.setVisibility(View.VISIBLE);
                    mGoogleInfo = loginItem;
                }
                if (loginItem != null && loginItem.getPlatform() == Platform.FACEBOOK) {
                    mFacebookView.setVisibility(View.VISIBLE);
                    mFacebookInfo = loginItem;
                }
            }
        }
    }

}
