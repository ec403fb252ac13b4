/*
 * Backs the user name and password login dialog. login checks the two fields, then shows a
 * confirmation dialog, and only its confirm runs performLogin. performLogin sends the request; on
 * success it closes the dialog and hands the user info to the outer callback, on failure it shows
 * a toast and clears the password. The guest button starts a guest login through LoginFlow.
 * Analytics events record the submit click, the confirmation dialog being shown and its confirm.
 */
package com.nd.overseas.login.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.mvp.view.contract.AccountInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

public class PasswordLoginPresenterImpl extends LoginFlow implements BindContract.DialogView {

    private AccountInputView view;
    private NdCallbackListener<NdUserInfo> callback;
    //上次toast“请输入密码” 的时间，用于防止短时间内重复prompt
    private long lastToastTime;

    public PasswordLoginPresenterImpl(AccountInputView view,
                                      NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
        this.lastToastTime = 0;
    }

    @Override
    public void doGuest() {
        startGuestLogin(view, callback, true);
    }

    @Override
    public void login() {
        final String username = view.getUserName();
        final String password = view.getPassword();
        // A name of only spaces is rejected too; the password is not trimmed, so a password made
        // of spaces passes its check.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            // 上次显示不足3秒，则不显示；
            long curTime = SystemClock.elapsedRealtime();
            // Example: a toast at 10,000 ms blocks another at 12,000 ms, which is 2,000 apart, but
            // not one at 13,500 ms; focus still moves to the password field each time.
            long millisBetween = curTime - lastToastTime;
            if (millisBetween > 3000) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
            return;
        }

        // The request is not sent here; it waits for the user to confirm the dialog, and cancel
        // does nothing.
        confirmGuestSwitch(username, password);// 点击登录前做一次弹窗提示
        //点击登录统计
        AnalyticsHelper.customEvent(
                view.getActivityContext(),
                "ndsdk_login_submit",
                "账号密码页面，点击登录",
                "",
                "正常登录");
    }

    /**
     * @param username 用户名
     * @param password 密码
     */
    private void confirmGuestSwitch(final String username, final String password) {
        // The listener captures username and password, so confirm logs in with the values read
        // when login was pressed.
        DialogLauncher.showConfirmDialog(
                view.getActivityContext(),
                0,
                com.nd.overseas.r.Res.string.nd_change_login_account_content,
                com.nd.overseas.r.Res.string.nd_alert_default_cancel_tip,
                com.nd.overseas.r.Res.string.nd_alert_default_confirm_tip,
                new BindContract.SimpleViewListener() {
                    @Override
                    public void cancel() {
                        // No need to implement.
                    }

                    @Override
                    public void confirm() {
                        //进行登录操作
                        performLogin(username, password);
                        // 二次确认弹窗的点击确认 统计
                        AnalyticsHelper.customEvent(
                                view.getActivityContext(),
                                "ndsdk_guest_login_confirm",
                                "切换游客账号时--点击二次确认登录按钮",
                                "{}",
                                "游客登录"
                        );
                    }
                }
        );
        //弹出二次确认提示框
        AnalyticsHelper.customEvent(
                view.getActivityContext(),
                "ndsdk_guest_login_show",
                "切换游客账号时--弹出二次确认框",
                "{}",
                "游客登录"
        );
    }

    /**
     * 进行登录操作
     */
    private void performLogin(String username, String password) {
        view.showLoading();
        // The button stays off until the reply re-enables it, which keeps a second tap from
        // sending another request.
        view.setLoginEnable(false);
        Requests.loginWithAccount(
                view.getActivityContext(),
                new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void data) {
                        // The outer callback is given this request's result before either branch
                        // runs.
                        callback.setResult(getResult());
                        view.hideLoading();
                        view.setLoginEnable(true);
                        if (code == 0) {
                            view.closeDialog();
                            callback.callback(0, SdkCore.getInstance().getUserInfo());
                        } else {
                            NdToast.httpToast(
                                    view.getActivityContext(),
                                    this,
                                    com.nd.overseas.r.Res.string.nd_error_login_failed
                            );
                            // On failure only the password field is cleared; the user name is
                            // kept.
                            view.clearPassword();

                            AnalyticsHelper.exceptionEvent(
                                    view.getActivityContext(),
                                    new Exception(
                                            "登录失败#" + code + "#" + getResult()
                                    ),
                                    AnalyticsHelper.getExceptionLogLevel(code),
                                    "正常登录"
                            );
                        }
                    }
                },
                username,
                password,
                false,
                false
        );
    }
}
