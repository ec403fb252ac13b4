/*
 * Dialog for linking the signed-in account to Google or Facebook. It is backed by a
 * ThirdPlatformListPresenter that it creates in onCreate and asks to set up the platform list.
 * showThirdPlatformInfo shows a platform's button only when the user has no linked account there,
 * and keeps the entry for the click handler. The click handler passes that entry to
 * bindThirdAccount, and closeDialog also calls the presenter's onDestroy.
 */
package com.nd.overseas.mvp.view.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.login.presenter.ThirdPlatformListPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.contract.ThirdPlatformView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.ui.view.ThirdLoginView;

import java.util.HashMap;
import java.util.List;

public class UserCenterLiteDialog extends BaseDialog implements ThirdPlatformView, View.OnClickListener {

    private View mFacebookView;
    private View mGoogleView;
    private ThirdLoginView presenter;
    private LoginInfo mGoogleInfo;
    private LoginInfo mFacebookInfo;
    /**
     * The caller's user info callback, handed to the presenter in initData.
     */
    private NdCallbackListener<NdUserInfo> userInfoListener;

    public UserCenterLiteDialog(Activity context, NdCallbackListener<NdUserInfo> userInfoListener) {
        super(context);
        this.userInfoListener = userInfoListener;
    }

    private void initData() {
        presenter = new ThirdPlatformListPresenter(this, userInfoListener);
        presenter.initThirdPlatform();

    }

    private void initView() {
        mGoogleView = findViewById(Res.id.nd_ll_google);
        mFacebookView = findViewById(Res.id.nd_ll_fb);
        mFacebookView.setOnClickListener(this);
        mGoogleView.setOnClickListener(this);
    }

    @Override
    public void closeDialog() {
        // The presenter's onDestroy runs after the base close. presenter is assigned in initData
        // during onCreate.
        super.closeDialog();
        presenter.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return Res.string.nd_link_account;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Each click passes the entry kept by showThirdPlatformInfo, which is null until a
        // matching entry has been shown.
        if (id == Res.id.nd_ll_google) {
            presenter.bindThirdAccount(mGoogleInfo);
        } else if (id == Res.id.nd_ll_fb) {
            presenter.bindThirdAccount(mFacebookInfo);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the buttons, and initView runs before
        // the presenter is created.
        setContentView(ThemeRes.layout.nd_dialog_account_user_center_lite);
        initView();
        initData();
    }

    @Override
    public void showThirdPlatformInfo(List<LoginInfo> loginItems) {
        // A null or empty list changes nothing, and null entries are skipped.
        if (loginItems != null && !loginItems.isEmpty()) {
            NdUserInfo ndUserInfo = SdkCore.getInstance().getUserInfo();
            // thirdAccounts stays null when getUserInfo returns null, and then every matching
            // button is shown.
            HashMap<Platform, String> thirdAccounts = null;
            if (ndUserInfo != null) {
                thirdAccounts = ndUserInfo.getThirdAccountList();
            }
            for (LoginInfo loginItem : loginItems) {
                if (loginItem != null && loginItem.getPlatform() == Platform.GOOGLE) {
                    // Unlike the platform adapter, a platform counts as linked only if its mapped
                    // value is non-null. A linked button is hidden, an unlinked one is shown, and
                    // the entry is kept either way. For example, with only GOOGLE mapped to a
                    // nickname, the Google button goes GONE and the Facebook button shows.
                    if (thirdAccounts != null && thirdAccounts.get(Platform.GOOGLE) != null) {
                        mGoogleView.setVisibility(View.GONE);
                    } else {
                        mGoogleView.setVisibility(View.VISIBLE);
                    }
                    mGoogleInfo = loginItem;
                }
                if (loginItem != null && loginItem.getPlatform() == Platform.FACEBOOK) {
                    // Same rule as for Google: a non-null mapped value hides the button, anything
                    // else shows it.
                    if (thirdAccounts != null && thirdAccounts.get(Platform.FACEBOOK) != null) {
                        mFacebookView.setVisibility(View.GONE);
                    } else {
                        mFacebookView.setVisibility(View.VISIBLE);
                    }
                    mFacebookInfo = loginItem;
                }
            }
        }
    }
}
