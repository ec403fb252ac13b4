/*
 * Starts a guest login identified by two device identifiers, one from UuidManager and one from
 * UuidStorage. Both are read once in the constructor and sent by start, and the reply is handled
 * by the code inherited from SessionTask.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.UuidManager;
import com.nd.overseas.util.UuidStorage;

import java.util.HashMap;

/**
 * <p>访客登录
 */
public class GuestLoginRequest extends SessionTask<Void> {
    private String uuid;
    private String r2uuid;
    
    public GuestLoginRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
        // The identifiers are captured at construction, so calling start again on the same object
        // sends the same values even if storage has changed.
        uuid = UuidManager.getUUID(context);
        r2uuid = UuidStorage.getUuid(context);
        LogDebug.d("GuestLoginAct", "uuid=" + uuid + ",r2uuid=" + r2uuid, context);
    }

    @Override
    protected short getCommandId() {
        return 90;
    }
    
    @Override
    protected int getRequestType() {
        return 2;
    }
    
    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UUID", uuid);
        map.put("R2UUID", r2uuid);
        return map;
    }
    
    public int start() {
        return send();
    }
}
