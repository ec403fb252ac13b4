/*
 * Entry point for Google Play payment. init stores the application context and sets up logging and
 * the order database. doPay parses the order result, registers it as the current payment and hands
 * it to GooglePlayPay, and the lifecycle methods forward to GooglePlayPay. onDestroy and
 * onActivityResult use the context saved by init, so init must run before them.
 */
package com.nd.paysdk;

import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.db.OrderManager;
import com.nd.paysdk.handler.GooglePlayPay;
import com.nd.paysdk.handler.PayManager;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.INotifyUploadLog;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.utils.LogFileUtil;
import com.nd.paysdk.utils.LogUtil;

/**
 * 支付SDK入口（Google Play）
 */
public class NdPaySdk {
    private static Context mContext;

    public static void init(Context context, boolean debug) {
        mContext = context.getApplicationContext();
        LogUtil.setContext(mContext);
        OrderManager.init(mContext);
        setDebug(debug);
    }

    public static void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public static void setLogPath(String path) {
        LogFileUtil.setLogPath(path);
    }

    public static void setNotifyUploadLogListener(INotifyUploadLog listener) {
        LogFileUtil.setNotifyUploadLog(listener);
    }

    /**
     * @param tranResult 下单接口返回的TranResult
     */
    public static void doPay(Context context, String tranResult, NdPayCallBack callBack) {
        ChargeData chargeData;
        try {
            // A parse failure reports Fail with code -1 through the callback and returns before
            // any payment state is set.
            chargeData = new ChargeData(tranResult);
        } catch (Exception e) {
            callBack.onComplete(null, PayState.Fail, -1, "Parameter error:" + e.getMessage());
            return;
        }
        // Initialised again with the caller's context, so doPay works even without an earlier
        // init; OrderManager.init does nothing once its helper exists.
        OrderManager.init(context);
        // PayManager.onComplete reports to whatever pair is set here, so this must happen before
        // the Google Play flow starts.
        PayManager.setPay(chargeData.getChargeInfo(), callBack);
        GooglePlayPay.pay(context, chargeData, callBack);
    }

    /**
     * 补发已支付未确认的订单
     */
    public static void postLocalPayOrder(Context context) {
        OrderManager.init(context);
        GooglePlayPay.postLocalPayOrder(context);
    }

    public static void onResume(Context context) {
        OrderManager.init(context);
        GooglePlayPay.onResume(context);
    }

    public static void onDestroy() {
        GooglePlayPay.onDestroy(mContext);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GooglePlayPay.onActivityResult(mContext, requestCode, resultCode, data);
    }
}
