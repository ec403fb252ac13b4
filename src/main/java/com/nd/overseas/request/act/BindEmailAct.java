/*
 * Binds an email address to the current account. req stores the address and verification code,
 * which are sent as Email and Code under action 64 with encryption type 2. The server's result
 * code goes straight to the listener.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class BindEmailAct extends BaseAct<Void> {

    private String email;
    private String verify;


    public BindEmailAct(Context ctx, NdCallbackListener<Void> callback) {
        super(ctx, callback);
    }

    public int req(String acc, String verifyCode) {
        this.email = acc;
        this.verify = verifyCode;
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 64;
    }

    @Override
    protected boolean saveResponse(HttpResponse response) {
        // BaseAct calls this only for code 0, so the listener gets 0 with no data.
        callBack(response, response.getErrorCode(), null);
        return true;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Email", email);
        params.put("Code", verify);
        return params;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
