/*
 * Places a payment order with the server (command 10005, packet type 1). pay() stores the order,
 * channel and package name, then sends. getParams() turns the order into string fields plus an
 * Extra JSON carrying the notify URL and device details. parseResponse() returns the TranResult
 * string from the reply to the listener.
 */
package com.nd.overseas.account.request;

import android.content.Context;
import android.os.Build;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PayTask extends BaseTask<String> {

    private NdPayInfo payInfo;
    private String channel;
    private String packageName;

    public PayTask(Context context, NdCallbackListener<String> listener) {
        super(context, listener);
    }

    public int pay(NdPayInfo payInfo, String channel, String packageName) {
        // The values are stored in fields because getParams() reads them only when send() builds
        // the packet.
        this.payInfo = payInfo;
        this.channel = channel;
        this.packageName = packageName;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CooOrderSerial", payInfo.getCooOrderSerial());
        params.put("Channel", channel);
        params.put("ProductId", payInfo.getProductId());
        params.put("ProductName", payInfo.getProductName());
        // Numeric order values are sent as decimal strings produced by String.valueOf.
        params.put("ProductPrice", String.valueOf(payInfo.getProductPrice()));
        params.put("ProductOrginalPrice",
                String.valueOf(payInfo.getProductOrginalPrice()));
        params.put("ProductCount", String.valueOf(payInfo.getProductCount()));
        params.put("PayDescription", payInfo.getPayDescription());
        params.put("PackageName", packageName);
        params.put("Currency", payInfo.getCurrency());
        params.put("ServerId", payInfo.getServerId());
        params.put("RoleId", payInfo.getRoleId());
        params.put("CustomData", payInfo.getCustomData());
        params.put("Extra", buildExtraJson(payInfo));
        return params;
    }

    @Override
    protected boolean parseResponse(PacketReader response) {
        // Code 0 is passed directly, since parseResponse() is reached here only for a successful
        // reply.
        deliverResult(response, 0, response.getString("TranResult"));
        return true;
    }

    /**
     * OsVersion is the device API level as a number, for example 30. With a null order the text {}
     * is returned, and if a put throws, the JSON built so far is still returned.
     */
    private String buildExtraJson(NdPayInfo payInfo) {
        if (payInfo != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("NotifyUrl", payInfo.getNotifyUrl());
                json.put("OsVersion", Build.VERSION.SDK_INT);
                json.put("MobileModel", Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        return "{}";
    }

    @Override
    protected short getCommandId() {
        return 10005;
    }

    @Override
    protected int getRequestType() {
        return 1;
    }
}
