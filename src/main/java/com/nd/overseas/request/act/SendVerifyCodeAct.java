/*
 * Asks the server to send a verification code to an email address. The response's error code goes
 * to the listener with no payload.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class SendVerifyCodeAct extends BaseAct<Void> {
    private String email;

    public SendVerifyCodeAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The address is stored before reqData because getReqParam reads it, and it is sent unchanged
     * with no format check here.
     */
    public int req(String email) {
        this.email = email;
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 63;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("Email", email);
        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
