/*
 * Links a third-party account to the logged-in user, optionally after a confirmation dialog. The
 * chain runs from bindPlatform through bindAfterConfirm and authorizeThirdParty to
 * ThirdBindListener, which sends the bind request. On success, GuestBindCallback calls
 * refreshUserInfo, which in turn calls queryBindStatus on success, and that finally reports to the
 * BindResultListener. A failed bind or an exhausted refresh ends with an error toast and no
 * listener call.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.SimpleViewListener;
import com.nd.overseas.mvp.view.BindConfirmDialog;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.widget.NdToast;

/**
 * 处理登陆后-绑定事务
 */
public class ThirdPartyBinder extends BaseLoginFlow {

    public ThirdPartyBinder() {
        super();
    }

    /**
     * 显示登录并绑定
     */
    public void bindPlatform(
            final BaseView view,
            final LoginInfo info,
            final boolean showConfirm,
            final BindResultListener listener
    ) {
        // The confirm dialog appears only when the app info asks for it and the caller passes
        // showConfirm as true; otherwise binding starts at once.
        if (!SdkCore.getInstance().getAppInfo().isShowConfirmBeforeBind() || !showConfirm) {
            bindAfterConfirm(view, info, listener);
            return;
        }
        NdUserInfo user = SdkCore.getInstance().getUserInfo();
        String title = view.getActivityContext().getString(Res.string.nd_alert_bind_tip_title);
        String back = view.getActivityContext().getString(Res.string.nd_alert_bind_back);
        String bind = view.getActivityContext().getString(Res.string.nd_alert_bind_now);
        // True when no user is logged in or the user has no email. It is passed as a primitive
        // boolean, matching boolean.class in the constructor lookup below.
        boolean isEmailEmpty = user == null || TextUtils.isEmpty(user.getEmail());

        // Only confirm() is overridden here, and it starts the bind.
        SimpleViewListener bindListener = new SimpleViewListener() {
            @Override
            public void confirm() {
                bindAfterConfirm(view, info, listener);
            }
        };

        DialogManager.showDialogWithArgs(
                BindConfirmDialog.class,
                view.getActivityContext(),
                new Class[]{String.class, String.class, String.class, boolean.class, SimpleViewListener.class},
                new Object[]{title, back, bind, isEmailEmpty, bindListener}
        );
    }

    private void bindAfterConfirm(final BaseView view, final LoginInfo info, final BindResultListener listener) {
        // With no logged-in user the bind is dropped silently and the listener is never called.
        if (SdkCore.getInstance().getUserInfo() == null) {
            return;
        }

        authorizeThirdParty(
                view, true, info,
                new ThirdBindListener(this, view, info, listener)
        );
    }

    /*
     * 绑定成功后发起请求，失败最多重试3次
     */
    final void refreshUserInfo(
            final BaseView view,
            final LoginInfo info,
            final BindResultListener listener
    ) {
        view.showLoading();
        Requests.refreshUserInfo(view.getActivityContext(), new NdCallbackListener<Void>() {
            // The same listener object is passed to each retry, so the count survives between
            // attempts. The first two failures take it to 1 and 2, each sending a new request, and
            // the third failure gives up, so at most three requests are sent.
            private int retryCount = 0;

            @Override
            public void callback(int errorCode, Void aVoid) {
                if (errorCode == 0) {
                    queryBindStatus(view, info, listener);
                    return;
                }
                retryCount++;
                if (retryCount >= 3) {
                    view.hideLoading();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    return;
                }
                Requests.refreshUserInfo(view.getActivityContext(), this);
            }
        });
    }

    /*
     * 处理绑定成功后事情.
     * 查询BindStatus
     */
    private void queryBindStatus(final BaseView view, final LoginInfo info, final BindResultListener listener) {
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        // An empty user name is sent when no user is logged in.
        String userName = userInfo != null ? userInfo.getUserName() : "";
        Requests.queryBindStatus(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int errorCode, Void aVoid) {
                // The listener is called whatever the status result is; a failed query first
                // clears the user's bound and unbound platform lists.
                view.hideLoading();
                switch (errorCode) {
                    case 0:
                        break;
                    default:
                        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.cleanHasBindPlatform();
                            userInfo.cleanUnBindPlatform();
                        }
                        break;
                }
                if (listener != null) {
                    listener.onBindResult(info);
                }
            }
        }, userName);
    }

    public interface BindResultListener {
        void onBindResult(LoginInfo info);
    }
}
