/*
 * Sends a request with no parameters, since getParams returns null, and reports only the server
 * error code to the callback; start just calls send.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.api.codec.PacketReader;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class CallbackRequest extends BaseTask<Void> {
    
    public CallbackRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }
    
    @Override
    protected short getCommandId() {
        return 100;
    }
    
    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected boolean parseResponse(PacketReader reader) {
        // The error code goes to handleSessionError first and then to deliverResult, so session
        // handling runs before the caller is notified. The delivered result is always null.
        handleSessionError(reader, reader.getErrorCode());
        
        deliverResult(reader, reader.getErrorCode(), null);
        return true;
    }
    
    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }
    
    public int start() {
        return send();
    }
    
}
