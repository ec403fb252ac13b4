/*
 * Runs one payment: it shows a loading dialog, sends an order request for this app's package, and
 * on success hands the returned string to the payment SDK. Two nested callbacks chain the steps.
 * The request callback closes the dialog and either starts the payment or reports failure. The
 * payment callback logs a purchase event before passing the result to the caller. Analytics gets a
 * PAY event when payment starts and a RECHARGE or FAIL event when it ends.
 */
package com.nd.overseas.account2;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public class PaymentHelper {

    public static void startPay(final Context context, final NdPayInfo payInfo, final NdPayCallBack callBack) {

        // The loading dialog needs an Activity; with any other Context no dialog is shown.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }

        final NdPayCallBack back = new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int errCode, String message) {
                // An empty uid is used when no user is logged in.
                String gameUid = (SdkCore.getInstance().getUserInfo() != null) ? SdkCore.getInstance().getUserInfo().getUin() : "";
                String amount = String.valueOf(payInfo.getProductCount() * payInfo.getProductCount());
                // Only Success and Fail are logged; any other PayState reaches the caller without
                // a purchase event.
                if (PayState.Success.equals(state)) {
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), gameUid, amount, "RECHARGE",
                            "", payInfo.getServerId(), payInfo.getRoleId());
                } else if (PayState.Fail.equals(state)) {
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), gameUid, amount, "FAIL", "", payInfo.getServerId(), payInfo.getRoleId());
                }
                if (callBack != null) {
                    callBack.onComplete(chargeInfo, state, errCode, message);
                }
            }
        };
        final NdCallbackListener<String> callbackListener = new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String s) {
                DialogManager.closeLoadingDialogs();
                // Code 0 means the order request succeeded and s is handed to doPay; the PAY event
                // is logged after doPay is called.
                if (code == 0) {
                    NdPaySdk.doPay(context, s, back);
                    String gameUid = (SdkCore.getInstance().getUserInfo() != null) ? SdkCore.getInstance().getUserInfo().getUin() : "";
                    String amount = String.valueOf(payInfo.getProductCount() * payInfo.getProductCount());
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), gameUid, amount, "PAY", "", payInfo.getServerId(), payInfo.getRoleId());
                } else {
                    // A failed request goes through the same wrapper, so the caller sees
                    // PayState.Fail with the request code and the listener's getResult() text, and
                    // a FAIL event is logged.
                    if (back != null) {
                        back.onComplete(null, PayState.Fail, code, getResult());
                    }
                }
            }
        };

        Requests.pay(context, payInfo, "google_play", context.getPackageName(), callbackListener);
    }
}
