/*
 * Single callback that receives the charge info, final state, error code and message of one
 * payment.
 */
package com.nd.paysdk;

import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

public interface NdPayCallBack {
    void onComplete(ChargeInfo chargeInfo, PayState state, int errorCode, String message);
}
