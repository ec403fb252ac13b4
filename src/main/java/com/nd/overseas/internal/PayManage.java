/*
 * Runs a purchase in two steps. First it shows a loading dialog when given an Activity and asks
 * Request.createOrder for an order on the google_play channel, tied to the app's package name. On
 * code 0, it passes the returned string to NdPaySdk.doPay. The caller's callback is wrapped, so a
 * success or failure completion first records a purchase event (RECHARGE or FAIL) with the order
 * serial and the current user's uin, and then forwards the same arguments. A failed order request
 * reports Fail through that same wrapper, so the caller sees it in the same form as a failed
 * payment. postLocalPayOrder hands straight to NdPaySdk.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.NdPaySdk;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * 支付管理
 **/
public class PayManage {
    private static String TAG = PayManage.class.getSimpleName();

    public static void pay(final Context context, final NdPayInfo payInfo, final NdPayCallBack callBack) {
        // Only an Activity can host the loading dialog, so any other context skips it.
        // hideLoadingDialog is still called once the order request answers.
        if (context instanceof Activity) DialogManager.showLoadingDialog((Activity) context);
        //封装支付回调
        final NdPayCallBack myPayCallback = new NdPayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String msg) {
                // userId stays empty when no user info is set.
                String userId = "";
                if (NdInternalSDK.getInstance().getUserInfo() != null)
                    userId = NdInternalSDK.getInstance().getUserInfo().getUin();
                String currencyAmount = String.valueOf(payInfo.getProductCount() * payInfo.getProductCount());
                // States other than Success and Fail record no event but are still forwarded to
                // the caller.
                if (PayState.Success.equals(state)) {
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), userId, currencyAmount, "RECHARGE", "");
                } else if (PayState.Fail.equals(state)) {
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), userId, currencyAmount, "FAIL", "");
                }

                if (callBack != null) {
                    callBack.onComplete(chargeInfo, state, code, msg);
                }
            }
        };
        //创建订单
        Request.createOrder(context, payInfo, "google_play", context.getPackageName(), new NdCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                DialogManager.hideLoadingDialog();
                if (code == 0) {
                    // The string returned by createOrder is what doPay receives. The PAY event is
                    // recorded after doPay returns, separately from the completion events.
                    NdPaySdk.doPay(context, result, myPayCallback);
                    String userId = "";
                    if (NdInternalSDK.getInstance().getUserInfo() != null)
                        userId = NdInternalSDK.getInstance().getUserInfo().getUin();
                    String currencyAmount = String.valueOf(payInfo.getProductCount() * payInfo.getProductCount());
                    AnalyticsHelper.purchaseEvent(context, payInfo.getCooOrderSerial(), userId, currencyAmount, "PAY", "");
                } else {
                    if (myPayCallback != null)
                        myPayCallback.onComplete(null, PayState.Fail, code, getResult());

                }
            }
        });
    }

    public static void postLocalPayOrder(Context context) {
        NdPaySdk.postLocalPayOrder(context);
    }

}
