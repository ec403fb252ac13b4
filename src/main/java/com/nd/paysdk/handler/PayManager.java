/*
 * Keeps the order and callback of the current payment in static fields set by setPay, and delivers
 * completion results to that callback on the UI thread.
 */
package com.nd.paysdk.handler;

import com.nd.paysdk.NdPayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogUtil;
import com.nd.paysdk.utils.ThreadUtils;

/**
 * 当前支付的订单与回调
 */
public class PayManager {
    private static ChargeInfo mChargeInfo;
    private static NdPayCallBack mCallBack;

    public static void setPay(ChargeInfo chargeInfo, NdPayCallBack callBack) {
        // A later setPay replaces the previous pair, so only the latest payment receives results.
        mChargeInfo = chargeInfo;
        mCallBack = callBack;
    }

    public static void onComplete(final PayState state, final int code, final String message) {
        LogUtil.d("PayManager", "onComplete->state=" + state + ",code=" + code + ",msg=" + message);
        // The fields are copied into locals, so the posted task reports the pair current at call
        // time even if setPay runs again before the task executes.
        final NdPayCallBack callBack = mCallBack;
        final ChargeInfo chargeInfo = mChargeInfo;
        // Before any setPay, a result is only logged and is not delivered.
        if (callBack == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onComplete(chargeInfo, state, code, message);
            }
        });
    }
}
