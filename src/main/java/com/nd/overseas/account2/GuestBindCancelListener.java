/*
 * Handles the two buttons of a cancellable guest bind prompt. Cancel reports the current user to
 * the caller at once. Confirm starts login and reports later through BindCompleteCallback. Both
 * buttons log an analytics event, but only for guests without email.
 */
package com.nd.overseas.account2;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.login.presenter.BindContract.SimpleViewListener;

class GuestBindCancelListener extends SimpleViewListener {

    final SdkCore sdk;
    final Activity activity;
    final NdCallbackListener listener;

    GuestBindCancelListener(SdkCore sdk, Activity activity, NdCallbackListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // On cancel the caller's listener gets the same code 0 and the user that a finished bind
        // reports.
        if (listener != null) {
            listener.callback(0, sdk.userInfo);
        }
        if (sdk.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_cancel", "绑定第三方，点击以后绑定", "", "游客登录");
        }
    }

    @Override
    public void confirm() {
        sdk.requireLogin(activity, new BindCompleteCallback(this));
        if (sdk.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
