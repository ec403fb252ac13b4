/*
 * Asks the server to verify an email address. requestEmail records the address and sends,
 * getParams puts it under "Email", and parseResponse passes the server error code with a null
 * result to the callback.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * <p>邮箱验证
 *
 */
public class EmailVerifyRequest extends BaseTask<Void>{
    private String email;

    public EmailVerifyRequest(Context context,
                              NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int requestEmail(String email) {
        this.email = email;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Email", email);
        return map;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        // No response fields are read, so success or failure reaches the callback only through the
        // error code.
        deliverResult(reader, reader.getErrorCode(), null);
        return true;
    }

    @Override
    protected short getCommandId() {
        return 63;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }
}
