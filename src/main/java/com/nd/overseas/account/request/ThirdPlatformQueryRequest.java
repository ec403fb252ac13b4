/*
 * Queries the bind status of a third-party account. login stores the platform type and OAuth
 * parameters and sends them, and getParams converts the type to a string. There is no
 * parseResponse override, so the reply is handled by the code inherited from SessionTask.
 */
package com.nd.overseas.account.request;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

/**
 * 查询第三方平台绑定信息
 *
 */
public class ThirdPlatformQueryRequest extends SessionTask<Void> {
    private int thirdPlatformType;
    private String oauthParams;

    public ThirdPlatformQueryRequest(Context context,
            NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    /**
     * Fills the two fields that getParams reads, then calls send and returns its result.
     */
    public int login(int platformType, String oauthParams) {
        this.thirdPlatformType = platformType;
        this.oauthParams = oauthParams;
        return send();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ThirdPlatformType",
                String.valueOf(thirdPlatformType));
        map.put("OAuthParams", oauthParams);
        return map;
    }

    @Override
    protected short getCommandId() {
        return 47;
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

}
