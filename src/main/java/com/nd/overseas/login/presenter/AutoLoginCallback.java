/*
 * Handles the reply of a stored-account login sent by AutoLoginPresenter.loginAccountAttempt and
 * decides what the user sees next. On success it may request platform config, closes the entry
 * dialog and passes the SDK's user info to the presenter's outer callback. On failure, a guest
 * account that was auto-retried gets a retry or give-up dialog in lite mode, or the account list
 * otherwise. A guest without retry gets a toast, any other account reopens a login dialog, and
 * each failure is reported to analytics.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.account.Account;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

class AutoLoginCallback extends NdCallbackListener<Void> {

    final AutoLoginPresenter presenter;
    final boolean guest;
    final boolean retry;
    /**
     * Zero-based count of earlier tries for this account; RetryAutoLoginAction sends the next
     * request with attempt + 1.
     */
    final int attempt;
    final Account account;

    AutoLoginCallback(AutoLoginPresenter presenter, boolean guest, boolean retry, int attempt,
            Account account) {
        this.presenter = presenter;
        this.guest = guest;
        this.retry = retry;
        this.attempt = attempt;
        this.account = account;
    }

    @Override
    public void callback(int code, Void data) {
        // Runs before the code check, so the outer listener carries this request's result on both
        // the success and the failure path.
        presenter.callback.setResult(getResult());
        presenter.view.hideLoading();
        if (code == 0) {
            if (SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
                presenter.fetchUserInfoIfMissing();
            }
            presenter.dismissDialogLater();
            presenter.callback.callback(0, SdkCore.getInstance().getUserInfo());
        } else {
            if (guest) {
                if (retry) {
                    // Auto login failed
                    if (SdkCore.getInstance().getAppInfo().isLite()) {
                        // Example: tries 0 and 1 each end in the retry dialog; a failure at try 2
                        // shows the result message, whose confirm opens the account list instead,
                        // so lite mode allows three tries.
                        if (attempt >= 2) {
                            DialogLauncher.showAlertDialog(
                                    presenter.view.getActivityContext(),
                                    0,
                                    com.nd.overseas.r.Res.string.nd_geuest_login_fail_result,
                                    com.nd.overseas.r.Res.string.nd_confirm,
                                    new ShowAccountListAction(this)
                            );
                        } else {
                            DialogLauncher.showAlertDialog(
                                    presenter.view.getActivityContext(),
                                    0,
                                    com.nd.overseas.r.Res.string.nd_guest_login_fail_msg,
                                    com.nd.overseas.r.Res.string.nd_confirm,
                                    new RetryAutoLoginAction(this)
                            );
                        }
                    } else {
                        presenter.showAccountList();
                    }
                } else {
                    NdToast.httpToast(
                            presenter.view.getActivityContext(),
                            this,
                            com.nd.overseas.r.Res.string.nd_error_login_failed
                    );
                }
            } else {
                // Restore account dialog
                presenter.openLogin(presenter.selectedAccount);
            }

            // Logged for every failure branch above, with the log level chosen from the response
            // code.
            AnalyticsHelper.exceptionEvent(
                    presenter.view.getActivityContext(),
                    new Exception(
                            "自动登陆失败：" + code + "#" + getResult()
                    ),
                    AnalyticsHelper.getExceptionLogLevel(code),
                    "快速注册"
            );
        }
    }
}
