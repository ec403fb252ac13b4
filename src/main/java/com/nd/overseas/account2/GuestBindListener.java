/*
 * Drives a guest bind prompt that offers no cancel path: confirm starts login, and
 * BindResultCallback then reports the current user to the caller's listener.
 */
package com.nd.overseas.account2;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.login.presenter.BindContract.ValidatableView;

class GuestBindListener implements ValidatableView {

    final SdkCore sdk;
    final Activity activity;
    final NdCallbackListener listener;

    GuestBindListener(SdkCore sdk, Activity activity, NdCallbackListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean closable() {
        return false;
    }

    @Override
    public void confirm() {
        sdk.requireLogin(activity, new BindResultCallback(this));
        // The event is logged after login has been started, and only for guests without email.
        if (sdk.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
