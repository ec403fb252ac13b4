/*
 * Registers a new account with a user name and password, sending the app UUID read at request
 * time. Response handling is not overridden here.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.UUIDManager;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterAct extends BaseLoginAct<Void> {

    private String userName;
    private String password;

    public RegisterAct(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    /**
     * The credentials wait in fields until getReqParam builds the map. Unlike GuestLoginAct, the
     * UUID is read in getReqParam, not in the constructor.
     */
    public int req(String username, String password) {
        this.userName = username;
        this.password = password;
        return reqData();
    }

    @Override
    protected short getActCode() {
        return 89;
    }

    @Override
    protected HashMap<String, String> getReqParam() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UUID", UUIDManager.getAppUUIDs(ctx));
        paramMap.put("UserName", userName);
        paramMap.put("Password", password);
        return paramMap;
    }

    @Override
    protected int getEncryptType() {
        return 2;
    }
}
