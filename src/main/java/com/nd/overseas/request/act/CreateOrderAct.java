/*
 * Creates a payment order on the server. req keeps the pay info, channel and package name, and
 * getReqParam turns them into the order fields sent under action 10001 with encryption type 1. On
 * success the reply's TranResult string is handed to the listener.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

public class CreateOrderAct extends BaseAct<String> {

    private static final String TAG = CreateOrderAct.class.getSimpleName();

    private String channel;
    private NdPayInfo payInfo;
    private String packageName;

    public CreateOrderAct(Context ctx, NdCallbackListener<String> callback) {
        super(ctx, callback);
    }

    @Override
    protected short getActCode() {
        return 10001;
    }


    /**
     * All three values are stored before reqData, because getReqParam reads them when the request
     * is posted, either at once or later from an initialization callback.
     */
    public int req(NdPayInfo payInfo, String channel,String packagename) {
        this.payInfo = payInfo;
        this.channel = channel;
        this.packageName = packagename;
        return reqData();
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        String tranResult = response.getValueByParam("TranResult");
        // Code 0 is passed explicitly because BaseAct calls saveResponse only for a zero server
        // code.
        callBack(response, 0, tranResult);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CooOrderSerial", payInfo.getCooOrderSerial());
        params.put("Channel", channel);
        params.put("ProductId", payInfo.getProductId());
        params.put("ProductName", payInfo.getProductName());
        // Price, original price and count are sent as their String.valueOf text.
        params.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        params.put("ProductOrginalPrice", String.valueOf(payInfo.getProductOrginalPrice()));
        params.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        params.put("PayDescription", payInfo.getPayDescription());
        params.put("PackageName", packageName);
        params.put("Currency", payInfo.getCurrency());
        return params;
    }

    @Override
    protected int getEncryptType() {
        return 1;
    }

}
