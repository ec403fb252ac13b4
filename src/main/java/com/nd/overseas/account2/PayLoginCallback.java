/*
 * Resumes a held payment once a login attempt reports back, reading the activity, payment info and
 * callback from its PayTask; a guest and a full user take different payment paths.
 */
package com.nd.overseas.account2;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.model.PayState;

class PayLoginCallback extends NdCallbackListener<NdUserInfo> {

    final PayTask payTask;

    PayLoginCallback(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public void callback(int statusCode, NdUserInfo info) {
        if (info != null) {
            // Guests are routed through the SDK's own pay call rather than PaymentHelper.
            if (info.isGuest()) {
                payTask.sdk.pay(payTask.activity, payTask.payInfo, payTask.payCallBack);
            } else {
                PaymentHelper.startPay(payTask.activity, payTask.payInfo, payTask.payCallBack);
            }
        } else {
            // A null user fails the payment, passing the login status code on.
            payTask.payCallBack.onComplete(null, PayState.Fail, statusCode, payTask.activity.getString(Res.string.nd_error_pay_without_login));
        }
    }
}
