/*
 * Handles the reply of an automatic guest login started by AutoLoginPresenter.tryGuestLogin.
 * Success closes the entry dialog and forwards the user info. Failure in lite mode offers a retry
 * until the third failed try and then the last stored account, while other modes log in with the
 * last stored account at once.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class GuestLoginCallback extends NdCallbackListener<NdUserInfo> {

    final AutoLoginPresenter presenter;
    /**
     * Zero-based try count. Example: failures at 0 and 1 show the retry message; a failure at 2
     * shows the result message, whose confirm switches to the last stored account.
     */
    final int attempt;

    GuestLoginCallback(AutoLoginPresenter presenter, int attempt) {
        this.presenter = presenter;
        this.attempt = attempt;
    }

    @Override
    public void callback(int code, NdUserInfo data) {
        // Copied before the code check so the outer listener sees this result on both paths.
        presenter.callback.setResult(getResult());
        if (code == 0) {
            presenter.dismissDialogLater();
            presenter.callback.callback(code, data);
        } else {
            if (SdkCore.getInstance().getAppInfo().isLite()) {
                // Guest login failed
                if (attempt >= 2) {
                    DialogLauncher.showAlertDialog(
                            presenter.view.getActivityContext(),
                            0,
                            com.nd.overseas.r.Res.string.nd_geuest_login_fail_result,
                            com.nd.overseas.r.Res.string.nd_confirm,
                            new RetryLastAccountAction(this)
                    );
                } else {
                    DialogLauncher.showAlertDialog(
                            presenter.view.getActivityContext(),
                            0,
                            com.nd.overseas.r.Res.string.nd_guest_login_fail_msg,
                            com.nd.overseas.r.Res.string.nd_confirm,
                            new RetryGuestAction(this)
                    );
                }
            } else {
                presenter.loginAccount(
                        presenter.getLastAccount(),
                        true
                );
            }
        }
    }
}
