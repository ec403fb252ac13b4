/*
 * Sends an account bind request for this device. register stores the user name and password and
 * calls send, and getParams later puts them in the map with the device UUID from UuidManager.
 * parseResponse is not overridden here, so the reply is handled by the code inherited from
 * SessionTask.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.UuidManager;

import java.util.HashMap;

/**
 * <p>账户绑定
 *
 */
public class AccountBindRequest extends SessionTask<Void> {
    private String userName;
    private String password;
    
    public AccountBindRequest(Context context,
            NdCallbackListener<Void> callback) {
        super(context, callback);
    }
    
    /**
     * Stores both values before send because getParams reads these fields; send's return value is
     * passed straight back.
     */
    public int register(String username, String password) {
        this.userName = username;
        this.password = password;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("UUID", UuidManager.getUUID(context));
        map.put("UserName", userName);
        map.put("Password", password);
        return map;
    }

    @Override
    protected short getCommandId() {
        return 89;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
