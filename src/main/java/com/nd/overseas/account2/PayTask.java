/*
 * Holds a pending payment while a prompt is shown. Cancel continues through payWithBindPrompt.
 * Confirm starts login, and PayLoginCallback pays afterwards with the same activity, payInfo and
 * payCallBack.
 */
package com.nd.overseas.account2;

import android.app.Activity;

import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.login.presenter.BindContract.SimpleViewListener;
import com.nd.paysdk.NdPayCallBack;

class PayTask extends SimpleViewListener {

    final SdkCore sdk;
    final Activity activity;
    final NdPayInfo payInfo;
    final NdPayCallBack payCallBack;

    PayTask(SdkCore sdk, Activity activity, NdPayInfo payInfo, NdPayCallBack payCallBack) {
        this.sdk = sdk;
        this.activity = activity;
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
    }

    @Override
    public void cancel() {
        sdk.payWithBindPrompt(activity, payInfo, payCallBack);
    }

    @Override
    public void confirm() {
        SdkCore.getInstance().requireLogin(activity, new PayLoginCallback(this));
    }
}
